/*
 * Holds a single BookingConstraints value, exposed read-only as bookingConstraints.
 */
package app.ride.edit

import app.booking2.BookingConstraints

class BookingConstraintsHolder(val bookingConstraints: BookingConstraints)
