/*
 * Exception type carrying two files and a message, all handed unchanged to its parent.
 */
package app.io;

import java.io.File;

public final class FileStorage extends FileOperationException {
    public FileStorage(File file, File otherFile, String message) {
        super(file, otherFile, message);
    }
}
