/*
 * Room access for one passenger and its option rows: REPLACE inserts, a lookup of the passenger
 * with id 0, and a transaction that inserts both.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import passenger.PassengerOptionsResponse

@Dao
interface PassengerDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOptions(options: List<ActionItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPassenger(passengerEntity: PassengerEntity)

    @Transaction
    @Query("SELECT * FROM passenger WHERE id = 0")
    suspend fun findPassengerWithOptions(): PassengerOptionsResponse?

    @Transaction
    suspend fun insertPassengerWithOptions(passenger: PassengerEntity, options: List<ActionItem>) {
        // The passenger is written first because each option row points at it through
        // passenger_id.
        insertPassenger(passenger)
        insertOptions(options)
    }
}
