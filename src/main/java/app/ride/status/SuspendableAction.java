/*
 * Suspending action whose runSuspending takes the caller's Continuation.
 */
package app.ride.status;

import kotlin.coroutines.Continuation;

public interface SuspendableAction {
  Object runSuspending(Continuation c);
}
