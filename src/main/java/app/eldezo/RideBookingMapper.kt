/*
 * Turns single ride bookings and ride series into list items whose texts are ready to show.
 * mapRideBooking and mapSeriesBooking are the entry points, and each fills its item by calling the
 * private helpers. Those helpers format times with the time formatter in the product's timezone,
 * places with the address formatter, and amounts and payment methods with the money and checkout
 * formatters. When neither origin nor destination carries a time, the time helpers log a warning
 * and return empty text rather than failing, so the rest of the item is still built.
 */
package app.eldezo

import api.models.Document
import api.product.mapping.PaymentMethod
import app.bookings.LabelText
import app.formatting.AddressFormatter
import app.logging.LogLevel
import app.logging.Logger
import payment.Money
import app.payment.response.parsePaymentMethod
import app.payment3.CheckoutState
import app.payment3.FormatMoneyAction
import app.resources2.ResourceIds
import text.UiText
import app.time.TimeFormatter
import kotlinx.datetime.toJavaInstant
import app.time.TimeTextFormatter.DateStyle

internal class RideBookingMapper(
  private val timeFormatter: TimeFormatter,
  private val addressFormatter: AddressFormatter,
  private val formatPaymentMethodAction: CheckoutState,
  private val formatMoneyAction: FormatMoneyAction,
) : RideBookingItemFormatter {

  private fun cancelledByText(rideBooking: RideBooking): UiText? {
    // A null cancelledBy returns null straight from the when subject, so only cancelled bookings
    // get a label.
    return when (rideBooking.cancelledBy ?: return null) {
      RideBooking.CancelledBy.OPERATOR -> UiText.fromResource(LabelText.cancelledByOperator)
      RideBooking.CancelledBy.UNKNOWN -> UiText.fromResource(LabelText.cancelledByUnknown)
    }
  }

  /**
   * Amounts on an estimate document get the formatter's prefix; every other document type is
   * formatted without it.
   */
  private fun formatAmount(
    formatMoneyAction: FormatMoneyAction,
    amount: Int,
    currency: String,
    documentType: Document.Type,
  ): UiText = formatMoneyAction.format(
    Money(amount, currency),
    withPrefix = documentType == Document.Type.ESTIMATE,
  )

  private fun originTimeText(rideBooking: RideBooking): UiText {
    // The origin time is preferred and the destination time is the fallback; only when both are
    // null does the early return hand back empty text.
    val time = rideBooking.origin.time
      ?: rideBooking.destination.time
      ?: run {
        logMissingRideTime(rideBooking)
        return UiText.EmptyText
      }

    val formattedTime = timeFormatter.formatInstant(
      time = time.toJavaInstant(),
      zoneId = rideBooking.product.timezone,
      style = DateStyle.DAY_SHORT_TIME,
    )
    return UiText.fromText(formattedTime.toString())
  }

  private fun seriesTimeText(eldeZoBooking: EldeZoBooking): UiText {
    val time = eldeZoBooking.origin.time
      ?: eldeZoBooking.destination.time
      ?: run {
        logMissingSeriesTime(eldeZoBooking)
        return UiText.EmptyText
      }

    val originDay = timeFormatter.formatInstant(
      time = time.toJavaInstant(),
      zoneId = eldeZoBooking.product.timezone,
      style = DateStyle.DAY_MONTH,
    ).toString()

    // The series ends on the latest additional date, so the label runs from the first ride's day
    // to that day, at the first ride's time of day.
    val lastRideDay = timeFormatter.formatInstant(
      time = eldeZoBooking.additionalDates.max().toJavaInstant(),
      zoneId = eldeZoBooking.product.timezone,
      style = DateStyle.DAY_MONTH,
    ).toString()

    val timeOfDay = timeFormatter.formatInstant(
      time = time.toJavaInstant(),
      zoneId = eldeZoBooking.product.timezone,
      // just the time
      style = DateStyle.TIME,
    ).toString()

    return UiText.fromResource(
      LabelText.eldeZoSchedule,
      originDay,
      lastRideDay,
      timeOfDay,
    )
  }

  private fun paymentText(rideBooking: RideBooking): UiText? {
    return when (val payment = rideBooking.payment) {
      // None gives null, a card shows only its label, and cash and other show the amount; other
      // also adds the short payment method name.
      PaymentMethod.PaymentMethodNone -> null
      is PaymentMethod.PaymentMethodCard -> UiText.fromText(payment.label)
      PaymentMethod.PaymentMethodUnknown -> {
        UiText.fromResource(ResourceIds.unknownPaymentMethod)
      }

      is PaymentMethod.PaymentMethodCash -> {
        formatAmount(
          formatMoneyAction,
          payment.amount, payment.currency, payment.documentType,
        )
      }

      is PaymentMethod.PaymentMethodOther -> {
        val amount = formatAmount(
          formatMoneyAction,
          payment.amount, payment.currency, payment.documentType,
        )

        val paymentMethod = payment.paymentMethodType.parsePaymentMethod()
        // When the type does not parse, an empty string takes the method name's place, so the
        // label still carries the amount.
        val paymentMethodText = paymentMethod?.let { formatPaymentMethodAction.formatPaymentMethod(it, CheckoutState.FormatStyle.SHORT) } ?: ""

        UiText.fromResource(ResourceIds.amountWithPaymentMethod, amount, paymentMethodText)
      }
    }
  }

  private fun seriesCountText(eldeZoBooking: EldeZoBooking): UiText {
    // The first ride is counted on top of the additional dates: three additional dates give a
    // count of 4.
    val count = eldeZoBooking.additionalDates.size + 1
    return UiText.fromResource(LabelText.eldeZoCount, count)
  }

  private fun destinationTimeText(rideBooking: RideBooking): UiText {
    // Picks the same origin-then-destination time as originTimeText and differs only in the
    // MONTH_YEAR style.
    val time = rideBooking.origin.time
      ?: rideBooking.destination.time
      ?: run {
        logMissingRideTime(rideBooking)
        return UiText.EmptyText
      }

    val formattedTime = timeFormatter.formatInstant(
      time = time.toJavaInstant(),
      zoneId = rideBooking.product.timezone,
      // show only month and year
      style = DateStyle.MONTH_YEAR,
    ).toString()
    return UiText.fromText(formattedTime)
  }

  private fun logMissingRideTime(rideBooking: RideBooking) {
    // The message is built only when WARN logging is enabled, so no string work is done otherwise.
    if (Logger.isLoggable(LogLevel.WARN)) {
      Logger.warn(
        rideBooking,
        "Origin time as well as destination time is empty for ride booking." +
          "id=${rideBooking.rideId} origin=${rideBooking.origin}, destination=${rideBooking.destination}",
        null,
      )
    }
  }

  private fun logMissingSeriesTime(eldeZoBooking: EldeZoBooking) {
    if (Logger.isLoggable(LogLevel.WARN)) {
      Logger.warn(
        eldeZoBooking,
        "Origin time as well as destination time is empty for ride series booking." +
          "id=${eldeZoBooking.seriesId} origin=${eldeZoBooking.origin}, destination=${eldeZoBooking.destination}",
        null,
      )
    }
  }

  /**
   * The series item carries no payment or cancellation text; its time line is the schedule range
   * and its count includes the first ride.
   */
  override fun mapSeriesBooking(eldeZoBooking: EldeZoBooking) = BookingListItem.EldeZoBookingItem(
    id = eldeZoBooking.seriesId,
    originTimeText = seriesTimeText(eldeZoBooking),
    originText = addressFormatter.formatLocation(eldeZoBooking.origin),
    destinationText = addressFormatter.formatLocation(eldeZoBooking.destination),
    moreOptions = eldeZoBooking.moreOptions,
    countText = seriesCountText(eldeZoBooking),
  )

  /**
   * Any non-null eldeZoId flags the ride as part of a series; payment and cancellation texts may
   * be null, while both time texts fall back to empty text.
   */
  override fun mapRideBooking(rideBooking: RideBooking) = BookingListItem.RideBookingItem(
    id = rideBooking.rideId,
    moreOptions = rideBooking.moreOptions,
    originTimeText = originTimeText(rideBooking),
    originText = addressFormatter.formatLocation(rideBooking.origin),
    destinationText = addressFormatter.formatLocation(rideBooking.destination),
    paymentText = paymentText(rideBooking),
    isPartOfRide = rideBooking.eldeZoId != null,
    showPublicTransportTicketRequiredReminder = rideBooking.showPublicTransportTicketRequiredReminder,
    cancelledByText = cancelledByText(rideBooking),
    destinationTimeText = destinationTimeText(rideBooking),
  )
}
