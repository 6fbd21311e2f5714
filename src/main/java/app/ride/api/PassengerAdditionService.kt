/*
 * Declares a suspending call that buys extra passengers for a product and reports the outcome as
 * one of four result kinds.
 */
package app.ride.api

import api.models.Ride
import api.product.mapping.Passenger
import text.UiText

interface PassengerAdditionService {

    suspend fun purchaseAdditionalPassengers(
        productId: String,
        passengers: List<Passenger>,
        adults: Int,
        children: Int
    ): Result

    sealed interface Result {
        data class Success(val ride: Ride) : Result
        /**
         * The message is null when no text is available for the error.
         */
        data class GenericError(val message: UiText? = null) : Result
        data object ConnectivityError : Result
        data object PaymentMethodRequiredError : Result
    }
}
