/*
 * Coroutine-style action run for a PassengerAreaStatus, with the result returned or resumed
 * through the continuation.
 */
package app.booking3;

import app.booking.model.PassengerAreaStatus;
import kotlin.coroutines.Continuation;

public interface SuspendProductAction {
    Object run(PassengerAreaStatus status, Continuation continuation);
}
