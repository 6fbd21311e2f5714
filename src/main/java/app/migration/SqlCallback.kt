package app.migration

import sqlite.SqliteDatabase

public interface SqlCallback {
    /**
     * Default does nothing, so implementers override only the hooks they need.
     */
    public fun onConfigure(db: SqliteDatabase) {
    }
}
