/*
 * Coroutine-style loader whose T result is returned directly or resumed through the continuation.
 */
package app.booking3;

import kotlin.coroutines.Continuation;

public interface SuspendLoader<T> {
    Object load(Continuation<? super T> continuation);
}
