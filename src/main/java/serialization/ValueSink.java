package serialization;

import descriptors.Frame;

import types.FieldType;

import schemas.Schema;

/**
 * The put* methods take no field number. Placement comes from markField, and child opens a nested
 * sink for a Frame.
 */
public interface ValueSink {
    <T> void putObject(FieldType type, T value);

    void putString(String value);

    Schema getSchema();

    ValueWriter writerFor(Frame f);

    void finish();

    void putDouble(double value);

    void putShort(short value);

    ValueSink child(Frame f);

    void putByte(byte value);

    void putBoolean(boolean value);

    void markField(Frame f, int leNum);

    void putFloat(float value);

    void putChar(char value);

    void putInt(int value);

    void putLong(long value);
}
