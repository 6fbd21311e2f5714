/*
 * Coroutine-style lookup by venue id, answering directly or through the continuation.
 */
package app.booking3;

import kotlin.coroutines.Continuation;

public interface SuspendStringLookup {
    Object lookup(String venueId, Continuation continuation);
}
