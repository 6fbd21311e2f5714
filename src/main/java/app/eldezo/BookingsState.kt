package app.eldezo

/** One paged list of booked rides: the last page loaded, whether it was the last, and the rides so far. */
data class BookingsState(
    val page: Int = 0,
    val isLastPage: Boolean = false,
    val galvoVo: List<RideBooking> = emptyList(),
)
