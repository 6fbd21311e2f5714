/*
 * Represents one schema step from startVersion to endVersion. The connection overload unwraps a
 * SupportSQLiteConnection and delegates to the abstract database overload, so subclasses usually
 * implement only that one.
 */
package app.migration

import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase

public abstract class Migration(
    @JvmField
    public val startVersion: Int,
    @JvmField
    public val endVersion: Int,
){
    /**
     * Only a SupportSQLiteConnection falls back to migrate(db); any other driver throws unless this
     * overload is overridden.
     */
    public open fun migrate(connection: SQLiteConnection): Unit =
        if ((connection is SupportSQLiteConnection)) {
            // The support connection's wrapped database goes to the subclass's migrate(db).
            migrate(connection.db)
        } else {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the " +
                        "migrate(SQLiteConnection) function.",
            )
        }

    /**
     * Subclasses put their schema changes here for the startVersion to endVersion step.
     */
    public abstract fun migrate(db: SupportSQLiteDatabase)

}
