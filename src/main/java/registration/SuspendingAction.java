/*
 * Generic suspendable operation whose only parameter is a Kotlin Continuation.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface SuspendingAction {
    Object invoke(Continuation continuation);
}
