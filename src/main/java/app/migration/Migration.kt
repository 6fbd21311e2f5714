package app.migration

import driver.DriverConnection
import sqlite.SqliteDatabase
import connection.BundledConnection

public abstract class Migration(
    @JvmField
    public val startVersion: Int,
    @JvmField
    public val endVersion: Int,
){
    /**
     * Only a BundledConnection falls back to migrate(db); any other driver throws unless this
     * overload is overridden.
     */
    public open fun migrate(connection: DriverConnection): Unit =
        if ((connection is BundledConnection)) {
            migrate(connection.db)
        } else {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                        "migrate(SQLiteConnection) function.",
            )
        }

    public abstract fun migrate(db: SqliteDatabase)

}
