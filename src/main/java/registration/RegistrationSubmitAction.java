/*
 * Suspendable operation that takes a Kotlin Continuation and no other input.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface RegistrationSubmitAction {
    Object invoke(Continuation continuation);
}
