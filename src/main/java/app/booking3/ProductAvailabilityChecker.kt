package app.booking3

import app.booking.model.PassengerAreaStatus
import app.bootstrap.SuspendAction
import app.products.OfferError
import app.products.ProductOffering
import result.Result2

class ProductAvailabilityChecker(
    private val getAllProductsAction: SuspendAction<Result2<ProductOffering, OfferError>>,
) : SuspendProductAction<Boolean> {

    /**
     * The `&&` short-circuits, so products are fetched only when the status is restricted.
     */
    override suspend fun run(status: PassengerAreaStatus): Boolean =
        !isUnrestricted(status) && hasMultipleOptions(getAllProductsAction())
}
