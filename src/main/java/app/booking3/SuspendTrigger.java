/*
 * Coroutine-style trigger with no inputs that completes directly or through the continuation.
 */
package app.booking3;

import kotlin.coroutines.Continuation;

public interface SuspendTrigger {
    Object trigger(Continuation continuation);
}
