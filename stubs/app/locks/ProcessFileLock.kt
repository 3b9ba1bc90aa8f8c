// Stand-in for a lock shared by the app's processes: only the members this project calls.
package app.locks

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

class ProcessFileLock private constructor(private val channel: FileChannel, private val lock: FileLock) {
    fun release() {
        lock.release()
        channel.close()
    }

    companion object {
        /** Blocks until the lock file is locked; null when it cannot be. */
        @JvmStatic
        fun acquire(context: Context): ProcessFileLock? = try {
            val channel = RandomAccessFile(File(context.filesDir, "generatefid.lock"), "rw").channel
            ProcessFileLock(channel, channel.lock())
        } catch (e: IOException) {
            null
        }
    }
}
