/*
 * Suspending check that resumes the continuation with a Boolean result.
 */
package app.permission;

import kotlin.coroutines.Continuation;

public interface PermissionGate {
    Object check(Continuation<? super Boolean> continuation);
}
