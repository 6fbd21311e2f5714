package app.di

import com.dormeria.passenger.R

/** The texts of the offers list (JourneyUiMapper). */
object StringRes {
    val available_rides_and_transport_zero = R.string.available_rides_and_transport_zero
    val trip_from_to = R.string.trip_from_to
    val public_transport_only_no_walking = R.string.public_transport_only_no_walking
    val public_transport_only = R.string.public_transport_only
    val duration_duration_minutes = R.string.duration_duration_minutes
    val more_hops = R.string.more_hops
}

/** The quantity texts of the offers list (JourneyUiMapper). */
object PluralRes {
    val available_rides_and_transport = R.plurals.available_rides_and_transport
    val hops_transport_count = R.plurals.hops_transport_count
}
