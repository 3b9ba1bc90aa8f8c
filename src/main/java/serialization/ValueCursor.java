/*
 * Decoding view that exposes the current value as a primitive, a string or a strategy-decoded
 * object; for a SerialDescriptor it supplies a further cursor through nextAt or a ValueReader
 * through readerFor.
 */
package serialization;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.DeserializationStrategy;

public interface ValueCursor {
    boolean hasNext();

    <T> T getValue(DeserializationStrategy<T> type);

    byte currentByte();

    ValueCursor nextAt(SerialDescriptor f);

    short currentShort();

    float currentFloat();

    int indexOf(SerialDescriptor frame);

    double currentDouble();

    ValueReader readerFor(SerialDescriptor f);

    boolean isReadable();

    char currentChar();

    int currentInt();

    String currentString();

    long currentLong();
}
