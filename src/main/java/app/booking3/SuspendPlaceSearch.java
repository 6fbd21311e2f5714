/*
 * Coroutine-style search for a Passenger under given BookingConstraints, answering directly or
 * through the continuation.
 */
package app.booking3;

import api.product.mapping.Passenger;
import app.booking2.BookingConstraints;

import kotlin.coroutines.Continuation;

public interface SuspendPlaceSearch {
    Object search(Passenger passenger, BookingConstraints quote, Continuation continuation);
}
