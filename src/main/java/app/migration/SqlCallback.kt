package app.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Offers an onConfigure hook whose default body does nothing, so overriding is optional.
 */
public interface SqlCallback {
    public fun onConfigure(db: SupportSQLiteDatabase) {
    }
}
