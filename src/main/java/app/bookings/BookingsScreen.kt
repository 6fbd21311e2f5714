package app.bookings

import androidx.fragment.app.Fragment

/** The bookings screen: the passenger's booked rides, active and past. */
fun bookingsScreen(): Fragment = BookingsFragment()
