/*
 * Wraps a response payload of type T under "data", with optional paging details under "meta" that
 * stay null when that field is absent.
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dormeria.passenger.api.models.ApiBody")
data class ApiBody<out T>(
    val data: T,
    val meta: Meta? = null
) {
    @Serializable
    @SerialName("com.dormeria.passenger.api.models.ApiBody.Meta")
    data class Meta(
        val page: Int,
        @SerialName("last_page")
        val lastPage: Boolean
    )

    companion object {}
}
