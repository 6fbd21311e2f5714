/*
 * Declares Kotlin suspend-style save and load calls, each ending in a Continuation.
 */
package app.remote;

import kotlin.coroutines.Continuation;

public interface RemoteDataSource {
    Object saveItem(String body, Continuation continuation);
    Object loadItem(String id, Continuation continuation);
}
