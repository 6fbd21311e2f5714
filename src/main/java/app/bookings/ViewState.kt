package app.bookings

data class ViewState(
    val hasOngoingRide: Boolean,
    val tabs: Set<Tab>
) {
    /**
     * Recomputed on each access. Throws NoSuchElementException when no tab is selected.
     */
    val activeTab: Tab get() = tabs.first { it.selected }
}
