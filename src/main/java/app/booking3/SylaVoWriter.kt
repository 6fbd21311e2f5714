/*
 * Saves a passenger and its options through the DAO on the given dispatcher, converting both to
 * stored action records first.
 */
package app.booking3

import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import app.booking3.RideActionMappingKt.toActionItems
import app.booking3.RideActionMappingKt.toActionState
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SylaVoWriter(
    private val passengerAndOptionsDao: PassengerDao,
    private val dispatcher: CoroutineDispatcher,
) : SuspendPlaceSearch {
    /** Runs on [Dispatchers.IO]. */
    constructor(passengerAndOptionsDao: PassengerDao) : this(passengerAndOptionsDao, Dispatchers.IO)

    override suspend fun search(passenger: Passenger, constraints: BookingConstraints?) {
        withContext(dispatcher) {
            val newPassenger = when {
                // The name is cleared only when constraints are given and do not require a name;
                // with null constraints the passenger is saved unchanged.
                constraints != null && !constraints.userShouldEnterNameIfNoPublicTransportTicket -> passenger.copy(name = null)
                else -> passenger
            }
            // Each call inserts the whole passenger together with its options, in the form that
            // findPassengerWithOptions later reads back.
            passengerAndOptionsDao.insertPassengerWithOptions(
                passenger = toActionState(newPassenger),
                options = toActionItems(newPassenger.options),
            )
        }
    }
}
