/*
 * Serializable area with a type string and four-deep nested coordinate lists.
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dormeria.passenger.api.models.ApiArea")
public data class ApiArea2(
    val type: String,
    val coordinates: List<List<List<List<Double>>>>,
) {
    /**
     * Prints the coordinates' hash instead of the nested lists.
     */
    override fun toString(): String = "ApiArea(type='$type', hash=${coordinates.hashCode()})"
}
