/*
 * Declares one coroutine-style delay call taking an int and a Continuation.
 */
package app.ride.api;

import kotlin.coroutines.Continuation;

public interface RetryBackoff {
    Object delay(int i, Continuation continuation);
}
