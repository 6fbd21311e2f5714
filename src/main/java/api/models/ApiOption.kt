/*
 * Serializable option pairing a slug string with an AnyValue, and its toString embeds that value's
 * own string form.
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dormeria.passenger.api.models.ApiOption")
public data class ApiOption(
    val slug: String,
    val value: AnyValue,
) {
    override fun toString(): String = "ApiOption(slug=$slug, value=$value)"
}
