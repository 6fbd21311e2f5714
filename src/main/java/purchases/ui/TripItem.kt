/*
 * Models the rows of a trip list as a closed set of two data classes, Past and Failed. Both share
 * an id, a price, a date string and an optional title and description, so a `when` over TripItem
 * needs only these two branches.
 */
package purchases.ui

import androidx.annotation.DrawableRes
import text.UiText

sealed interface TripItem {

    val id: String
    val title: UiText?
    val price: UiText
    val description: UiText?
    val date: String

    data class Past(
        override val id: String,
        val rideId: String?,
        override val title: UiText?,
        override val price: UiText,
        override val description: UiText?,
        override val date: String,
        val time: String,
        val hasDetails: Boolean,
        val hasInvoice: Boolean,
        val receiptsUrls: List<String>,
        val paymentMethodsInfo: List<PaymentInfo>,
    ) : TripItem {

        /**
         * Only Past items carry payment lines, and a null iconRes lets a line show without an
         * icon.
         */
        data class PaymentInfo(
            val title: UiText,
            val price: UiText,
            @param:DrawableRes val iconRes: Int?
        )
    }

    /**
     * Failed keeps the same shared fields and time as Past but has no invoice, receipt or payment
     * data.
     */
    data class Failed(
        override val id: String,
        val rideId: String?,
        override val title: UiText?,
        override val price: UiText,
        override val description: UiText?,
        override val date: String,
        val time: String,
        val hasDetails: Boolean,
    ) : TripItem
}
