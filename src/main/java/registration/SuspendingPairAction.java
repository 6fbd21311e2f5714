/*
 * Suspendable operation taking two boxed, possibly null, Boolean flags and a Continuation.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface SuspendingPairAction {
    Object invoke(Boolean firstFlag, Boolean secondFlag, Continuation continuation);
}
