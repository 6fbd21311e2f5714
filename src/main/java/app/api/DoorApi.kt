package app.api

import com.dormeria.lib.api.v1.models.ApiDoorStateChangeRequest

interface DoorApi {

    /**
     * The String argument precedes the request body.
     */
    suspend fun changeDoorState(doorId: String, doorStateChangeRequest: ApiDoorStateChangeRequest): ApiResult<Unit>
}
