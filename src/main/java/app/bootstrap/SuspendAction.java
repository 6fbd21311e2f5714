/*
 * A single suspending load step; the Object return follows Kotlin's suspend convention.
 */
package app.bootstrap;

import kotlin.coroutines.Continuation;

public interface SuspendAction {
    Object load(Continuation continuation);
}
