/*
 * Holds an area as a type string plus four levels of nested coordinate lists, with value equality
 * over both fields and a short string form.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
@Deprecated("")
class ApiArea(
    val type: String,
    val coordinates: List<List<List<List<Double>>>>
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiArea)
            return false

        if (type != other.type) return false
        if (coordinates != other.coordinates) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + coordinates.hashCode()
        return result
    }

    /**
     * Shows only the hash of the coordinates, so two equal areas produce the same text.
     */
    override fun toString(): String {
        return "ApiArea(type='$type', hash=${coordinates.hashCode()})"
    }
}
