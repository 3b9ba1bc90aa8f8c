/*
 * Encoding counterpart of ValueReader: typed writes take a descriptor and an int argument followed
 * by the value, writeObject and writeGeneric encode through a SerializationStrategy, and endWrite
 * takes only the descriptor.
 */
package serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.SerializationStrategy;

/**
 * Every write takes a SerialDescriptor. writeSubtree is the one method that takes it last, after
 * taskId and value.
 */
public interface ValueWriter {
    void writeChar(SerialDescriptor buf, int leNum, char value);

    void endWrite(SerialDescriptor f);

    void writeShort(SerialDescriptor buf, int leNum, short value);

    /**
     * Returns a ValueSink, so nested encoding continues through the sink interface.
     */
    ValueSink writeNested(SerialDescriptor buf, int leNum);

    void writeFloat(SerialDescriptor buf, int leNum, float value);

    void writeByte(SerialDescriptor buf, int leNum, byte value);

    void writeDouble(SerialDescriptor f, int taskId, double value);

    void writeLong(SerialDescriptor f, int taskId, long value);

    void writeSubtree(int taskId, int value, SerialDescriptor f);

    <T> void writeObject(SerialDescriptor f, int taskId, SerializationStrategy<T> type, T value);

    void writeBoolean(SerialDescriptor f, int taskId, boolean value);

    void writeString(SerialDescriptor f, int leNum, String value);

    /**
     * Untyped form of writeObject, in which the strategy and the value are not tied by a type
     * parameter.
     */
    void writeGeneric(SerialDescriptor f, int taskId, SerializationStrategy<?> type, Object value);

    boolean hasField(SerialDescriptor f);
}
