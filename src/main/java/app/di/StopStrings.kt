package app.di

import com.dormeria.passenger.R

/** Plural resources of the offer's stops. */
object StopStrings {
    @JvmField val nowPlayingpPlaceTwo = R.plurals.now_playingp_place_two
}
