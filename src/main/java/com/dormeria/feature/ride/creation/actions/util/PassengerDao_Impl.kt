/*
 * Implements PassengerDao on a RoomDatabase. Two insert adapters turn PassengerEntity and
 * ActionItem objects into INSERT OR REPLACE statements. findPassengerWithOptions runs the
 * passenger query and collects the ids it returns. It then fills one list per id from sylaVo with
 * a single IN query, split into chunks past 999 keys, and rereads the first passenger row to pair
 * it with its list. insertPassengerWithOptions wraps the interface's default body in a
 * transaction, so both inserts commit or fail together.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.dormeria.feature.ride.creation.actions.util.PassengerEntity.PassengerName
import com.dormeria.feature.ride.creation.actions.util.ActionItem.ActionItemValue
import passenger.PassengerOptionsResponse
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PassengerDao_Impl(
    __db: RoomDatabase,
) : PassengerDao {
    private val __db: RoomDatabase

    /**
     * The statement binds all four passenger columns; because of REPLACE, an existing id is
     * overwritten instead of raising a conflict.
     */
    private val __insertionAdapterOfPassengerEntity: EntityInsertAdapter<PassengerEntity>

    private val __insertionAdapterOfPassengerOptionEntity: EntityInsertAdapter<ActionItem>

    init {
        this.__db = __db
        this.__insertionAdapterOfPassengerEntity = object : EntityInsertAdapter<PassengerEntity>() {
            // The column order here fixes bind indexes 1 to 4 in bind below.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `passenger` (`id`,`passenger_type_id`,`passenger_first_name`,`passenger_last_name`) VALUES (?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: PassengerEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindText(2, entity.passengerTypeId)
                // A null embedded name writes NULL to both name columns; a present name writes
                // both, since its fields are non-null.
                val _tmpName: PassengerName? = entity.name
                if (_tmpName != null) {
                    statement.bindText(3, _tmpName.firstName)
                    statement.bindText(4, _tmpName.lastName)
                } else {
                    statement.bindNull(3)
                    statement.bindNull(4)
                }
            }
        }
        this.__insertionAdapterOfPassengerOptionEntity = object : EntityInsertAdapter<ActionItem>() {
            // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id. For
            // example, id 0 adds a new row, while id 7 replaces the row with id 7.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sylaVo` (`id`,`passenger_id`,`option_id`,`passenger_option_value_type`,`passenger_option_value`) VALUES (nullif(?, 0),?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: ActionItem) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindLong(2, entity.passengerId.toLong())
                statement.bindText(3, entity.optionId)
                val _tmpValue: ActionItemValue = entity.value
                statement.bindLong(4, _tmpValue.valueType.toLong())
                val _tmpValue_1: String? = _tmpValue.value
                if (_tmpValue_1 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpValue_1)
                }
            }
        }
    }

    /**
     * Fills each key's list with its sylaVo rows. Keys are passenger ids, and an empty
     * map runs no query.
     */
    private fun loadOptionsForPassengers(
        _connection: SQLiteConnection,
        _map: LongSparseArray<MutableList<ActionItem>>,
    ) {
        if (_map.isEmpty()) {
            return
        }
        // Too many keys for one statement: fetch the relation in chunks
        if (_map.size() > 999) {
            // Each chunk goes to loadOptionsBatch, which calls back into this method with a
            // smaller map that takes the single-query path below.
            recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
                loadOptionsBatch(_connection, _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `id`,`passenger_id`,`option_id`,`passenger_option_value_type`,`passenger_option_value` FROM `sylaVo` WHERE `passenger_id` IN (")
        val _inputSize: Int = _map.size()
        // Adds one placeholder per key, so 3 keys give IN (?,?,?); the loop binds them from index
        // 1 in key order.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        for (i in 0 until _map.size()) {
            val _item: Long = _map.keyAt(i)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // If there is no passenger_id column, no row can be matched to a key, so every list
            // stays empty; the finally block still closes the statement.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "passenger_id")
            if (_itemKeyIndex == -1) {
                return
            }
            while (_stmt.step()) {
                val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
                // Rows whose passenger_id is not a requested key are skipped; a matching row is
                // appended to that key's list in the order the query returns it.
                val _tmpRelation: MutableList<ActionItem>? = _map.get(_tmpKey)
                if (_tmpRelation != null) {
                    val _tmpId: Int
                    // Columns are read by position 0 to 4, which matches the SELECT list built
                    // above.
                    _tmpId = _stmt.getLong(0).toInt()
                    val _tmpPassengerId: Int
                    _tmpPassengerId = _stmt.getLong(1).toInt()
                    val _tmpOptionId: String
                    _tmpOptionId = _stmt.getText(2)
                    val _tmpValueType: Int
                    _tmpValueType = _stmt.getLong(3).toInt()
                    val _tmpValue: String?
                    if (_stmt.isNull(4)) {
                        _tmpValue = null
                    } else {
                        _tmpValue = _stmt.getText(4)
                    }
                    val _tmpValue_1: ActionItemValue
                    _tmpValue_1 = ActionItemValue(valueType = _tmpValueType, value = _tmpValue)
                    val _item_1: ActionItem
                    _item_1 = ActionItem(id = _tmpId, passengerId = _tmpPassengerId, optionId = _tmpOptionId, value = _tmpValue_1)
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * Callback target for chunked fetches; it sends one chunk back through
     * loadOptionsForPassengers.
     */
    private fun loadOptionsBatch(
        _connection: SQLiteConnection,
        _map: LongSparseArray<MutableList<ActionItem>>,
    ) {
        loadOptionsForPassengers(_connection, _map)
    }

    /**
     * Returns the first row of sql as a passenger with its options, or null when the query returns
     * no rows.
     */
    private fun queryPassengerWithOptions(sql: String, connection: SQLiteConnection): PassengerOptionsResponse? {
        val _stmt: SQLiteStatement = connection.prepare(sql)
        try {
            // Any missing column throws here, before any row is read.
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _columnIndexOfPassengerTypeId: Int = getColumnIndexOrThrow(_stmt, "passenger_type_id")
            val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "passenger_first_name")
            val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "passenger_last_name")
            // First pass collects the passenger keys so their options can be loaded before mapping rows
            val _collectionPassenger: LongSparseArray<MutableList<ActionItem>> = LongSparseArray()
            while (_stmt.step()) {
                val _key: Long = _stmt.getLong(_columnIndexOfId)
                // Duplicate ids share one list, so their options are loaded only once.
                if (!_collectionPassenger.containsKey(_key)) {
                    _collectionPassenger.put(_key, mutableListOf<ActionItem>())
                }
            }
            // Rewinds the statement so the second pass starts again at the first row.
            _stmt.reset()
            // Options are loaded on the same connection while this statement is still open.
            loadOptionsForPassengers(connection, _collectionPassenger)
            val _result: PassengerOptionsResponse?
            if (_stmt.step()) {
                val _tmp: PassengerEntity
                val _tmpId: Int
                _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                val _tmpPassengerTypeId: String
                _tmpPassengerTypeId = _stmt.getText(_columnIndexOfPassengerTypeId)
                val _tmpName: PassengerName?
                if (_stmt.isNull(_columnIndexOfFirstName) && _stmt.isNull(_columnIndexOfLastName)) {
                    _tmpName = null
                } else {
                    val _tmpFirstName: String
                    _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
                    val _tmpLastName: String
                    _tmpLastName = _stmt.getText(_columnIndexOfLastName)
                    _tmpName = PassengerName(firstName = _tmpFirstName, lastName = _tmpLastName)
                }
                _tmp = PassengerEntity(id = _tmpId, passengerTypeId = _tmpPassengerTypeId, name = _tmpName)
                val _tmpOptionsCollection: MutableList<ActionItem>?
                val _key_1: Long = _stmt.getLong(_columnIndexOfId)
                // The first pass put a list under every id it read, so this row's id finds one; a
                // passenger with no options gets an empty list, not null.
                _tmpOptionsCollection = _collectionPassenger[_key_1]
                if (_tmpOptionsCollection == null) {
                    error("Required value was null.")
                }
                _result = PassengerOptionsResponse(passenger = _tmp, options = _tmpOptionsCollection)
            } else {
                _result = null
            }
            return _result
        } finally {
            _stmt.close()
        }
    }

    private fun insertPassengerInTransaction(_connection: SQLiteConnection, passengerEntity: PassengerEntity) {
        __insertionAdapterOfPassengerEntity.insert(_connection, passengerEntity)
    }

    private fun insertOptionsInTransaction(_connection: SQLiteConnection, options: List<ActionItem>) {
        __insertionAdapterOfPassengerOptionEntity.insert(_connection, options)
    }

    /**
     * The flags pick a writable connection (not read-only) and run the block inside a transaction.
     */
    public override suspend fun insertOptions(options: List<ActionItem>): Unit = performSuspending(__db, false, true) { _connection ->
        insertOptionsInTransaction(_connection, options)
    }

    public override suspend fun insertPassenger(passengerEntity: PassengerEntity): Unit = performSuspending(__db, false, true) { _connection ->
        insertPassengerInTransaction(_connection, passengerEntity)
    }

    /**
     * Read-only, but still inside a transaction, so the passenger row and its options come from
     * the same database state.
     */
    public override suspend fun findPassengerWithOptions(): PassengerOptionsResponse? = performSuspending(__db, true, true) { _connection ->
        val _result: PassengerOptionsResponse? = queryPassengerWithOptions("SELECT * FROM passenger WHERE id = 0", _connection)
        _result
    }

    /**
     * Runs the interface's default body, both inserts, in one transaction; if either insert
     * throws, neither set of rows is kept.
     */
    public override suspend fun insertPassengerWithOptions(passenger: PassengerEntity, options: List<ActionItem>): Unit = performInTransactionSuspending(__db) {
        super.insertPassengerWithOptions(passenger, options)
    }

    public companion object {
        /**
         * No type converters are needed, because every column maps to Int, String or null.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
