// Stand-in for a storage library's SQLite database: only the members this project calls.
package db

import android.database.sqlite.SQLiteDatabase
import java.io.Closeable
import java.io.File

class Database(file: File) : Closeable {
    @JvmField
    val sqlite: SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null)

    fun beginTransaction() = sqlite.beginTransaction()

    fun setTransactionSuccessful() = sqlite.setTransactionSuccessful()

    fun endTransaction() = sqlite.endTransaction()

    override fun close() = sqlite.close()
}
