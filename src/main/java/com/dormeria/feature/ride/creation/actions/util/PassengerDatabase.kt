/*
 * Room database over PassengerEntity and ActionItem tables at schema version 2, exposing
 * PassengerDao.
 */
package com.dormeria.feature.ride.creation.actions.util

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PassengerEntity::class, ActionItem::class], version = 2)
abstract class PassengerDatabase : RoomDatabase() {

    abstract fun passengerDao(): PassengerDao
}
