// Stand-in for a closing helper: only the members this project calls.
package closing

import java.io.Closeable
import java.io.IOException

object CloseUtils {
    /** Closes [closeable], ignoring an IOException. */
    @JvmStatic
    fun close(closeable: Closeable) {
        try {
            closeable.close()
        } catch (_: IOException) {
        }
    }
}
