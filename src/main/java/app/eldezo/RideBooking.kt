/*
 * Holds one booked ride, meaning its places, payment, product, options, cancellation cause and
 * reminder flag, as a value defined by all ten constructor fields. equals and hashCode read the
 * same fields in the same order, so bookings that compare equal also hash equal and behave as set
 * members or map keys.
 */
package app.eldezo

import api.models.Location
import api.product.mapping.PaymentMethod
import com.dormeria.lib.api.v1.models.ApiProduct

class RideBooking(
  val rideId: String,
  val eldeZoId: String?,
  private val pickup: Location?,
  val origin: Location,
  val destination: Location,
  val payment: PaymentMethod,
  val product: ApiProduct,
  val moreOptions: Set<BookingOption>,
  val cancelledBy: CancelledBy?,
  val showPublicTransportTicketRequiredReminder: Boolean,
) {

  /**
   * Fields are checked in turn and the first mismatch returns false; pickup is private yet still
   * counts, so bookings that differ only in pickup are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RideBooking) return false

    if (rideId != other.rideId) return false
    if (eldeZoId != other.eldeZoId) return false
    if (pickup != other.pickup) return false
    if (origin != other.origin) return false
    if (destination != other.destination) return false
    if (payment != other.payment) return false
    if (product != other.product) return false
    if (moreOptions != other.moreOptions) return false
    if (cancelledBy != other.cancelledBy) return false
    if (showPublicTransportTicketRequiredReminder != other.showPublicTransportTicketRequiredReminder) return false

    return true
  }

  override fun hashCode(): Int {
    var result = rideId.hashCode()
    // Each step multiplies the running value by 31 and adds the next field's hash, with a null
    // field adding 0; a null eldeZoId leaves result at 31 times the rideId hash.
    result = 31 * result + (eldeZoId?.hashCode() ?: 0)
    result = 31 * result + (pickup?.hashCode() ?: 0)
    result = 31 * result + origin.hashCode()
    result = 31 * result + destination.hashCode()
    result = 31 * result + payment.hashCode()
    result = 31 * result + product.hashCode()
    result = 31 * result + moreOptions.hashCode()
    result = 31 * result + (cancelledBy?.hashCode() ?: 0)
    result = 31 * result + showPublicTransportTicketRequiredReminder.hashCode()
    return result
  }

  override fun toString(): String {
    return "RideBooking(rideId=$rideId, eldeZoId=$eldeZoId, pickup=$pickup, origin=$origin, destination=$destination, payment=$payment, product=$product, moreOptions=$moreOptions, cancelledBy=$cancelledBy, showPublicTransportTicketRequiredReminder=$showPublicTransportTicketRequiredReminder)"
  }

  enum class CancelledBy { OPERATOR, UNKNOWN }
}
