/*
 * Holds drawable resource ids for vehicle and passenger option icons, one constant per icon, each
 * pointing at the drawable of the same name.
 */
package ridedesign

import com.dormeria.passenger.R

/** Icons of vehicles and passenger options. */
object RideIcons {
    @JvmField val ACCOMPANYING: Int = R.drawable.ACCOMPANYING
    @JvmField val BAHNCARD: Int = R.drawable.BAHNCARD
    @JvmField val BICYCLE: Int = R.drawable.BICYCLE
    @JvmField val BUS: Int = R.drawable.BUS
    @JvmField val CHILDSEAT: Int = R.drawable.CHILDSEAT
    @JvmField val DEUTSCHLANDTICKET: Int = R.drawable.DEUTSCHLANDTICKET
    @JvmField val DISABLED_PASS: Int = R.drawable.DISABLED_PASS
    @JvmField val DOG: Int = R.drawable.DOG
    @JvmField val DRT: Int = R.drawable.DRT
    @JvmField val DRT_ACCESSIBLE: Int = R.drawable.DRT_ACCESSIBLE
    /**
     * FALLBACK and UNSUPPORTED each point at their own drawable name.
     */
    @JvmField val FALLBACK: Int = R.drawable.FALLBACK
    @JvmField val ID_CARD: Int = R.drawable.ID_CARD
    @JvmField val LONG_DISTANCE_TRAIN: Int = R.drawable.LONG_DISTANCE_TRAIN
    @JvmField val PUSHCHAIR: Int = R.drawable.PUSHCHAIR
    @JvmField val REGIONAL_TRAIN: Int = R.drawable.REGIONAL_TRAIN
    @JvmField val SUBURBAN_TRAIN: Int = R.drawable.SUBURBAN_TRAIN
    @JvmField val TRAM: Int = R.drawable.TRAM
    @JvmField val UNDERGROUND: Int = R.drawable.UNDERGROUND
    @JvmField val UNSUPPORTED: Int = R.drawable.UNSUPPORTED
    @JvmField val WALKER: Int = R.drawable.WALKER
}
