/*
 * Serializable passenger selection request holding a type, a list of options, and nullable first
 * and last names sent under snake_case JSON keys.
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiPassengerSelectionRequest(
    val type: String,
    val options: List<ApiOption>,
    @SerialName("first_name")
    val firstName: String?,
    @SerialName("last_name")
    val lastName: String?
)
