package strings

import com.dormeria.passenger.R

/** Titles of a route's markers. */
object TransportStrings {
    @JvmField val journeyStart: Int = R.string.journeyStart
    @JvmField val legStart: Int = R.string.legStart
    @JvmField val legEnd: Int = R.string.legEnd
}
