/*
 * Declares the single door state change call as a Kotlin suspend function.
 */
package app.api;

import com.dormeria.lib.api.v1.models.ApiDoorStateChangeRequest;

import kotlin.coroutines.Continuation;

public interface DoorApi {

    Object changeDoorState(String str, ApiDoorStateChangeRequest apiDoorStateChangeRequest, Continuation continuation);
}
