/*
 * Suspendable operation that takes one boolean flag and a Kotlin Continuation.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface SuspendingFlagAction {
    Object invoke(boolean flag, Continuation continuation);
}
