// Stand-in for a storage library's statement: only the members this project calls.
package db

fun interface DbStatement {
    fun execute(session: DbSession)
}
