// Stand-in for a storage library's statement session: only the members this project calls.
package db

import java.io.Closeable

class DbSession(private val database: Database) : Closeable {
    private var open = true

    fun exec(sql: String, vararg args: Any?) {
        check(open) { "The session is closed" }
        database.sqlite.execSQL(sql, arrayOf(*args))
    }

    override fun close() {
        open = false
    }
}
