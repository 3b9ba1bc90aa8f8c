package serialization;

import descriptors.Frame;

import buffers.Buffer;

import types.FieldType;

import schemas.Schema;

/**
 * Small primitives and nested values are read from a Buffer by leNum; the other reads take a
 * Frame. endRead and readLength take only the Frame.
 */
public interface ValueReader {
    short readShort(Buffer buf, int leNum);

    double readDouble(Frame f, int taskId);

    String readString(Frame f, int leNum);

    ValueCursor readNested(Buffer buf, int leNum);

    long readLong(Frame f, int taskId);

    boolean readBoolean(Frame f, int taskId);

    void endRead(Frame f);

    Schema getSchema();

    int readInt(Frame f, int taskId);

    int readLength(Frame f);

    <T> T readGeneric(Frame f, int taskId, FieldType type, T fallback);

    Object readMessage(Frame f, int taskId, FieldType type, Object fallback);

    byte readByte(Buffer buf, int leNum);

    char readChar(Buffer buf, int leNum);

    float readFloat(Buffer buf, int leNum);
}
