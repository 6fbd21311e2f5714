/*
 * Concrete PassengerDatabase: it creates the DAO lazily, tracks changes to passenger and sylaVo,
 * and supplies the open delegate that creates, opens and checks the schema. createAllTables builds
 * both tables, the passenger_id index and the master table that holds the identity hash. Every
 * open turns foreign keys on and then starts the invalidation tracker. onValidateSchema compares
 * the expected TableInfo for each table with what the database file holds, and reports the first
 * mismatch with both descriptions. No type converters, auto-migrations or migration hooks are
 * defined.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "REDUNDANT_NULLABLE", "REDUNDANT_ELVIS")
internal class PassengerDatabase_Impl : PassengerDatabase() {
    /**
     * One DAO per database object, built on the first passengerDao() call and reused after that.
     */
    private val daoLazy =
        lazy {
            PassengerDao_Impl(this)
        }

    /**
     * The two empty maps mean there are no shadow tables and no views; writes to passenger and
     * sylaVo notify observers.
     */
    override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
        this,
        mutableMapOf(),
        mutableMapOf(),
        "passenger",
        "sylaVo",
    )

    /**
     * Maps the DAO to its converter list, which is empty.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
        _typeConvertersMap.put(PassengerDao::class, PassengerDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

    public override fun passengerDao(): PassengerDao = daoLazy.value

    // Empties both tables; foreign keys are on, so options go with their passengers.
    override fun clearAllTables() {
        super.performClear(true, "passenger", "sylaVo")
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The version must match the @Database annotation; the first hash string is the one stored
        // in room_master_table below and checked on later opens.
        val _openDelegate = object : RoomOpenDelegate(2, "839716f5c8e17dec562e9b4f883c93bb", "ecfd6bf0e0458bbf71696e1acaef23d3") {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `passenger` (`id` INTEGER NOT NULL, `passenger_type_id` TEXT NOT NULL, `passenger_first_name` TEXT, `passenger_last_name` TEXT, PRIMARY KEY(`id`))")
                // AUTOINCREMENT never reuses the ids of deleted rows, so together with nullif in
                // the DAO insert, an id of 0 always gets a new id.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `sylaVo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `passenger_id` INTEGER NOT NULL, `option_id` TEXT NOT NULL, `passenger_option_value_type` INTEGER NOT NULL, `passenger_option_value` TEXT, FOREIGN KEY(`passenger_id`) REFERENCES `passenger`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // This index backs the passenger_id IN lookup that loads options, and it must be
                // listed identically in validation.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sylaVo_passenger_id` ON `sylaVo` (`passenger_id`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Records the identity hash that later opens compare against.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '839716f5c8e17dec562e9b4f883c93bb')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `passenger`")
                connection.execSQL("DROP TABLE IF EXISTS `sylaVo`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Starts change tracking for passenger and sylaVo on this connection.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes FTS sync triggers before migrating; this schema declares no FTS tables.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Each table's expected columns, foreign keys and indexes must equal what
            // TableInfo.read finds; otherwise the result is marked invalid and carries both
            // descriptions.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsPassenger =
                    mutableMapOf<String, TableInfo.Column>()
                // Column arguments: name, type, NOT NULL flag, position in the primary key (1 for
                // id, 0 for other columns), and default value.
                _columnsPassenger.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPassenger.put("passenger_type_id", TableInfo.Column("passenger_type_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPassenger.put("passenger_first_name", TableInfo.Column("passenger_first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPassenger.put("passenger_last_name", TableInfo.Column("passenger_last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPassenger = mutableSetOf<TableInfo.ForeignKey>()
                val _indicesPassenger = mutableSetOf<TableInfo.Index>()
                val _infoPassenger =
                    TableInfo(
                        "passenger",
                        _columnsPassenger,
                        _foreignKeysPassenger,
                        _indicesPassenger,
                    )
                val _existingPassenger = TableInfo.read(connection, "passenger")
                // Any difference, for example passenger_first_name becoming NOT NULL, fails here,
                // and the sylaVo check is never reached.
                if (!_infoPassenger.equals(_existingPassenger)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        """
                        |passenger(com.dormeria.feature.ride.creation.actions.util.PassengerEntity).
                        | Expected:
                        |""".trimMargin() + _infoPassenger + """
                        |
                        | Found:
                        |""".trimMargin() + _existingPassenger,
                    )
                }
                val _columnsSylaVo =
                    mutableMapOf<String, TableInfo.Column>()
                _columnsSylaVo.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSylaVo.put("passenger_id", TableInfo.Column("passenger_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSylaVo.put("option_id", TableInfo.Column("option_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSylaVo.put("passenger_option_value_type", TableInfo.Column("passenger_option_value_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSylaVo.put("passenger_option_value", TableInfo.Column("passenger_option_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSylaVo = mutableSetOf<TableInfo.ForeignKey>()
                // Expected foreign key: passenger_id to passenger.id, ON DELETE CASCADE and ON
                // UPDATE NO ACTION, as declared in CREATE TABLE.
                _foreignKeysSylaVo.add(TableInfo.ForeignKey("passenger", "CASCADE", "NO ACTION", listOf("passenger_id"), listOf("id")))
                val _indicesSylaVo = mutableSetOf<TableInfo.Index>()
                // Non-unique ascending index, with the same name used in createAllTables.
                _indicesSylaVo.add(TableInfo.Index("index_sylaVo_passenger_id", false, listOf("passenger_id"), listOf("ASC")))
                val _infoSylaVo =
                    TableInfo(
                        "sylaVo",
                        _columnsSylaVo,
                        _foreignKeysSylaVo,
                        _indicesSylaVo,
                    )
                val _existingSylaVo = TableInfo.read(connection, "sylaVo")
                if (!_infoSylaVo.equals(_existingSylaVo)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        """
                        |sylaVo(com.dormeria.feature.ride.creation.actions.util.PassengerOptionEntity).
                        | Expected:
                        |""".trimMargin() + _infoSylaVo + """
                        |
                        | Found:
                        |""".trimMargin() + _existingSylaVo,
                    )
                }
                // Reached only when both tables match.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }
}
