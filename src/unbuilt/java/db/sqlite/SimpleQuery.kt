/*
 * A fixed SQL string with no arguments; binding does nothing.
 */
package db.sqlite

internal class SimpleQuery(private val query: String) : SqliteQuery {
    companion object Builder

    override val sql: String
        get() = query

    override fun bindTo(program: SqliteProgram) {}
}
