/*
 * Contract exposing state as a Kotlin coroutine Flow.
 */
package app.booking.dates;

import kotlinx.coroutines.flow.Flow;

public interface Stateful {
    Flow getState();
}
