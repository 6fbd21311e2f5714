/*
 * One suspendable operation, invoked with only a Kotlin Continuation.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface RegistrationCancelAction {
    Object invoke(Continuation continuation);
}
