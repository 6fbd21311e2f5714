/*
 * Reports true only for a passenger area status that isUnrestricted rejects, when the loaded
 * products pass hasMultipleOptions.
 */
package app.booking3

import app.booking.model.PassengerAreaStatus
import app.bootstrap.SuspendAction
import app.booking3.OfferChecks.hasMultipleOptions
import app.booking3.OfferChecks.isUnrestricted
import result.Result2

class ProductAvailabilityChecker(
    private val getAllProductsAction: SuspendAction,
) : SuspendProductAction {

    /**
     * The && short-circuits, so products are loaded only for statuses that are not unrestricted.
     */
    override suspend fun run(status: PassengerAreaStatus): Boolean =
        !isUnrestricted(status) && hasMultipleOptions(getAllProductsAction.load() as Result2<*, *>)
}
