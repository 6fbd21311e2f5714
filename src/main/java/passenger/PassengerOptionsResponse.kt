package passenger

import androidx.room.Embedded
import androidx.room.Relation
import com.dormeria.feature.ride.creation.actions.util.ActionItem
import com.dormeria.feature.ride.creation.actions.util.PassengerEntity

/** The stored passenger with its stored options (PassengerDao.findPassengerWithOptions). */
data class PassengerOptionsResponse(
    @Embedded val passenger: PassengerEntity,
    @Relation(parentColumn = "id", entityColumn = "passenger_id") val options: List<ActionItem>,
)
