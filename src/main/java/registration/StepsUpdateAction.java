/*
 * Suspendable operation invoked with a Kotlin Continuation and nothing else.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface StepsUpdateAction {
    Object invoke(Continuation continuation);
}
