/*
 * Coroutine-style refresh that produces a T, returned directly or through the continuation.
 */
package app.booking3;

import kotlin.coroutines.Continuation;

public interface SuspendRefresher<T> {
    Object refresh(Continuation<? super T> continuation);
}
