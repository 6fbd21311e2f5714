package com.dormeria.feature.ride.creation.actions.util

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One stored passenger option (table sylaVo, see PassengerDatabase_Impl). Id 0 lets the database
 * assign a fresh id; the row goes away with its passenger.
 */
@Entity(
    tableName = "sylaVo",
    foreignKeys = [ForeignKey(entity = PassengerEntity::class, parentColumns = ["id"], childColumns = ["passenger_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("passenger_id")],
)
data class ActionItem(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    @ColumnInfo(name = "passenger_id") val passengerId: Int = 0,
    @ColumnInfo(name = "option_id") val optionId: String,
    @Embedded val value: ActionItemValue,
) {
    /** The option's value as text, with the code of its type to read it back. */
    data class ActionItemValue(
        @ColumnInfo(name = "passenger_option_value_type") val valueType: Int,
        @ColumnInfo(name = "passenger_option_value") val value: String?,
    ) {
        enum class ActionValueType(val typeId: Int) {
            Integer(0),
            String(1),
            Boolean(2),
        }
    }
}
