/*
 * Coroutine-style task with no inputs, whose result is returned or resumed through the
 * continuation.
 */
package app.booking3;

import kotlin.coroutines.Continuation;

public interface SuspendTask {
    Object run(Continuation continuation);
}
