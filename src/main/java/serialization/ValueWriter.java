package serialization;

import descriptors.Frame;

import buffers.Buffer;

import types.FieldType;

/**
 * Narrow primitives and nested sinks are written to a Buffer. Everything else goes through a
 * Frame. writeSubtree is the one method that takes the Frame last, after taskId and value.
 */
public interface ValueWriter {
    void writeChar(Buffer buf, int leNum, char value);

    void endWrite(Frame f);

    void writeShort(Buffer buf, int leNum, short value);

    ValueSink writeNested(Buffer buf, int leNum);

    void writeFloat(Buffer buf, int leNum, float value);

    void writeByte(Buffer buf, int leNum, byte value);

    void writeDouble(Frame f, int taskId, double value);

    void writeLong(Frame f, int taskId, long value);

    void writeSubtree(int taskId, int value, Frame f);

    <T> void writeObject(Frame f, int taskId, FieldType type, T value);

    void writeBoolean(Frame f, int taskId, boolean value);

    void writeString(Frame f, int leNum, String value);

    void writeGeneric(Frame f, int taskId, FieldType type, Object value);

    boolean hasField(Frame f);
}
