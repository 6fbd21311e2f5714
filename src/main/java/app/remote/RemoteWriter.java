/*
 * Declares a suspend-style update of an id's value with a callback.
 */
package app.remote;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public interface RemoteWriter {
    Object update(String id, String value, Function1 callback, Continuation continuation);

}
