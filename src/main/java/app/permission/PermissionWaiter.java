/*
 * Suspending wait that resumes the continuation with a Boolean outcome.
 */
package app.permission;

import kotlin.coroutines.Continuation;

public interface PermissionWaiter {
    Object await(Continuation<? super Boolean> continuation);
}
