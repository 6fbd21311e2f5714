/*
 * Suspendable step operation taking only a Kotlin Continuation.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface StepsStartAction {
    Object invoke(Continuation continuation);
}
