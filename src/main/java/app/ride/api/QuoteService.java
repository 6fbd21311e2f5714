/*
 * Declares one coroutine-style quote call taking a string, a list and a Continuation.
 */
package app.ride.api;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface QuoteService {
    Object quote(String str, List list, Continuation continuation);
}
