/*
 * @JvmField turns each property of this object into a static field, so Java code reads a value
 * such as DiscountItem.offerClickLabel directly, with no INSTANCE or getter. Each value is an int
 * resource id.
 */
package app.di

import com.dormeria.passenger.R

/** String resources of the fare texts and the offers sheet. */
object DiscountItem {
    @JvmField val oload_discount_value = R.string.oload_discount_value
    @JvmField val offersReadyAnnouncement = R.string.offers_ready_announcement
    @JvmField val transportContentDescription = R.string.transport_content_description
    @JvmField val offerClickLabel = R.string.offer_click_label
    @JvmField val hopSeparatorContentDescription = R.string.hop_separator_content_description
    @JvmField val arrowContentDescription = R.string.arrow_content_description
    @JvmField val oload_promo = R.string.oload_promo
}
