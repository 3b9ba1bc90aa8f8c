/*
 * Field-level decoding counterpart of ValueCursor: each typed read takes a descriptor and an int
 * argument, and readNested returns a ValueCursor, so decoding passes back and forth between the
 * two interfaces. Reads of objects go through a DeserializationStrategy with a fallback value.
 */
package serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.DeserializationStrategy;

import kotlinx.serialization.modules.SerializersModule;

/**
 * Every read takes the SerialDescriptor first. endRead and readLength take only the
 * SerialDescriptor.
 */
public interface ValueReader {
    short readShort(SerialDescriptor buf, int leNum);

    double readDouble(SerialDescriptor f, int taskId);

    String readString(SerialDescriptor f, int leNum);

    ValueCursor readNested(SerialDescriptor buf, int leNum);

    long readLong(SerialDescriptor f, int taskId);

    boolean readBoolean(SerialDescriptor f, int taskId);

    void endRead(SerialDescriptor f);

    SerializersModule getSchema();

    int readInt(SerialDescriptor f, int taskId);

    int readLength(SerialDescriptor f);

    <T> T readGeneric(SerialDescriptor f, int taskId, DeserializationStrategy<T> type, T fallback);

    /**
     * Untyped form of readGeneric, in which the strategy and the fallback are not tied to a type
     * parameter.
     */
    Object readMessage(SerialDescriptor f, int taskId, DeserializationStrategy<?> type, Object fallback);

    byte readByte(SerialDescriptor buf, int leNum);

    char readChar(SerialDescriptor buf, int leNum);

    float readFloat(SerialDescriptor buf, int leNum);
}
