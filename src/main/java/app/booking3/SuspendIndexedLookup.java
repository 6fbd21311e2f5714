/*
 * Coroutine-style lookup by venue id and padding in dp, answering directly or through the
 * continuation.
 */
package app.booking3;

import kotlin.coroutines.Continuation;

public interface SuspendIndexedLookup {
    Object lookup(String venueId, int paddingDp, Continuation continuation);
}
