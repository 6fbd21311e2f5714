/*
 * Gathers resource ids under one object so that Kotlin and Java code use the same names. @JvmField
 * exposes each one to Java as a plain field with no getter. Most are drawables, two are colours
 * and two are strings.
 */
package design

import com.dormeria.passenger.R

/** Icon and colour resources of payment, passenger and route rows. */
object PaymentMethodIcon {
    /**
     * Each value is copied from R when the object is first used, so it equals the generated id.
     */
    @JvmField val BOOK_PASSENGER: Int = R.drawable.BOOK_PASSENGER
    @JvmField val DEFAULT: Int = R.drawable.DEFAULT
    @JvmField val IC_APP_ICONS_SECONDARY: Int = R.drawable.IC_APP_ICONS_SECONDARY
    @JvmField val LUGGAGE: Int = R.drawable.LUGGAGE
    @JvmField val PASSENGERS: Int = R.drawable.PASSENGERS
    @JvmField val PUBLIC_TRANSPORT_TICKET: Int = R.drawable.PUBLIC_TRANSPORT_TICKET
    @JvmField val WHEELCHAIR: Int = R.drawable.WHEELCHAIR
    @JvmField val card: Int = R.drawable.card
    @JvmField val dialogIcon: Int = R.drawable.dialogIcon
    @JvmField val favorite: Int = R.drawable.favorite
    @JvmField val ic_menu: Int = R.drawable.ic_menu
    @JvmField val icon: Int = R.drawable.icon
    @JvmField val infoIcon: Int = R.drawable.infoIcon
    @JvmField val journeyEnd: Int = R.drawable.journeyEnd
    @JvmField val journeyStart: Int = R.drawable.journeyStart
    @JvmField val lastRide: Int = R.drawable.lastRide
    @JvmField val legEnd: Int = R.drawable.legEnd
    @JvmField val legStart: Int = R.drawable.legStart
    @JvmField val place: Int = R.drawable.place
    @JvmField val searchIcon: Int = R.drawable.searchIcon
    /**
     * These two are colour ids, not drawables.
     */
    @JvmField val DATE_COLOR: Int = R.color.DATE_COLOR
    @JvmField val TIME_COLOR: Int = R.color.TIME_COLOR
    /**
     * These two are string ids for label text, not images.
     */
    @JvmField val originLabel: Int = R.string.originLabel
    @JvmField val destinationLabel: Int = R.string.destinationLabel
}
