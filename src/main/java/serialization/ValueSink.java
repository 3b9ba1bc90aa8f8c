package serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.SerializationStrategy;

import kotlinx.serialization.modules.SerializersModule;

/**
 * The put* methods take no field number. Placement comes from markField, and child opens a nested
 * sink for a SerialDescriptor.
 */
public interface ValueSink {
    <T> void putObject(SerializationStrategy<T> type, T value);

    void putString(String value);

    SerializersModule getSchema();

    ValueWriter writerFor(SerialDescriptor f);

    void finish();

    void putDouble(double value);

    void putShort(short value);

    ValueSink child(SerialDescriptor f);

    void putByte(byte value);

    void putBoolean(boolean value);

    void markField(SerialDescriptor f, int leNum);

    void putFloat(float value);

    void putChar(char value);

    void putInt(int value);

    void putLong(long value);
}
