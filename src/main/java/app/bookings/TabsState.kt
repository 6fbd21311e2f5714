/*
 * Holds the raw booking state behind the ride tabs, which starts with the Active tab selected and
 * every tab loading.
 */
package app.bookings

import app.eldezo.EldeZoBooking
import app.eldezo.RideBooking

data class State(
    val hasOngoingRide: Boolean,
    val tabs: Set<Tab<RideBooking, EldeZoBooking>>
) {
    /**
     * Throws when no tab is selected; if several are selected, the first in set iteration order
     * wins.
     */
    val activeTab: Tab<RideBooking, EldeZoBooking> get() = tabs.first { it.selected }

    /**
     * Computed once when the state is built, joining each tab's rides in set order; series
     * bookings are left out.
     */
    val allRides: List<RideBooking> = tabs.map { tab ->
        when (tab) {
            is Tab.Past -> tab.rides
            is Tab.Active -> tab.rides
        }
    }.fold(listOf()) { acc: List<RideBooking>, result: List<RideBooking> ->
        acc + result
    }

    companion object {
        fun createInitial() = State(
            hasOngoingRide = false,
            tabs = setOf(
                Tab.Active(
                    selected = true,
                    isLoading = true,
                    rides = listOf(),
                    eldeZo = listOf()
                ),
                Tab.Past(
                    selected = false,
                    isLoading = true,
                    rides = listOf()
                )
            )
        )
    }
}
