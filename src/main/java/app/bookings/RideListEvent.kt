package app.bookings

/**
 * User actions from the ride list. OnMoreClick also records whether the Active tab was the source.
 */
sealed interface RideListEvent {
    data class OnItemClick(val rideId: String) : RideListEvent
    data class OnMoreClick(val moreOptions: Set<MoreOptions>, val isActiveTab: Boolean) : RideListEvent
    data class OnSeriesClick(val seriesId: String) : RideListEvent
}
