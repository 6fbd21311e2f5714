package app.booking.dates

import api.product.mapping.BookingTime
import app.booking3.AreaAdjuster
import app.booking3.AreaMapper2
import app.booking3.AreaMatcher
import app.booking3.BookingValidator
import app.booking3.PrebookingValidator
import app.booking3.SuspendOfferSelector
import app.event.SnackbarEventQueue
import com.dormeria.lib.api.v1.models.ApiArea
import com.dormeria.lib.api.v1.models.ApiProduct
import map.bounds.GeoPoint
import notification.NotificationSender

/**
 * The booking's checks: the time against the product's pre-booking rules, the pickup against the
 * product's areas, then the booking's own validation.
 */
class BookingFeature(
    private val bookingValidator: BookingValidator,
    private val areaMatcher: AreaMatcher,
    private val areaMapper: AreaMapper2,
    private val suspendOfferSelector: SuspendOfferSelector,
    private val prebookingValidator: PrebookingValidator,
    private val areaAdjuster: AreaAdjuster,
    private val notificationSender: NotificationSender,
    private val snackbarEventQueue: SnackbarEventQueue,
) {
    /** Whether [product] may be booked at [bookingTime]; a refusal is queued. */
    fun checkTime(bookingTime: BookingTime, product: ApiProduct): Boolean {
        val result = prebookingValidator.validate(bookingTime, product)
        if (result is PrebookingValidator.ValidationResult.ValidationError) snackbarEventQueue.accept(result)
        return result == PrebookingValidator.ValidationResult.Ok
    }

    /** [point] where it lies in one of [areas]; else the point moved into the first area. */
    fun pickup(point: GeoPoint, areas: List<ApiArea>): GeoPoint =
        if (areas.isEmpty() || areaMatcher.matches(point, areas)) point else areaAdjuster.adjust(point, areas.first())

    suspend fun validate(product: ApiProduct, stage: BookingValidator.BookingStage) = bookingValidator.validate(product, stage)
}
