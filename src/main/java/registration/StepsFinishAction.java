/*
 * One suspendable operation invoked with just a Kotlin Continuation.
 */
package registration;

import kotlin.coroutines.Continuation;

public interface StepsFinishAction {
    Object invoke(Continuation continuation);
}
