/*
 * Declares one coroutine-style resolve call for a ValidationRequest, taking a Continuation.
 */
package app.ride.api;

import kotlin.coroutines.Continuation;

public interface ProductResolver {
    Object resolve(ValidationRequest validationRequest, Continuation continuation);
}
