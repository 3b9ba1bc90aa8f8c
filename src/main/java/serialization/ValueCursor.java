package serialization;

import descriptors.Frame;

import types.FieldType;

/**
 * nextAt returns a cursor instead of moving this one. The current* accessors read the value the
 * cursor is on.
 */
public interface ValueCursor {
    boolean hasNext();

    <T> T getValue(FieldType type);

    byte currentByte();

    ValueCursor nextAt(Frame f);

    short currentShort();

    float currentFloat();

    int indexOf(Frame frame);

    double currentDouble();

    ValueReader readerFor(Frame f);

    boolean isReadable();

    char currentChar();

    int currentInt();

    String currentString();

    long currentLong();
}
