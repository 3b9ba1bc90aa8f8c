/*
 * Checks the message format. The two files are joined by an arrow, and a colon plus the reason
 * follow when a reason is given.
 */
package app.io

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

class FileOperationExceptionTest {

    @Test
    fun messageNamesTheFilesAndTheReason() {
        assertEquals("a -> b: busy", FileOperationException(File("a"), File("b"), "busy").message)
        assertEquals("a: busy", FileOperationException(File("a"), null, "busy").message)
        assertEquals("a -> b", FileOperationException(File("a"), File("b"), null).message)
    }
}
