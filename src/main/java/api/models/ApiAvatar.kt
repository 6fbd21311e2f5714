/*
 * Serializable avatar model with an optional set of image sizes; each size may be absent, and a
 * present one holds pixel width, height and a URL.
 */
package api.models

import kotlinx.serialization.Serializable

@Serializable
data class ApiAvatar(
    val versions: Versions?) {

    @Serializable
    data class Versions(
        val small: ImageData?,
        val medium: ImageData?,
        val large: ImageData?,
        val mini: ImageData?) {

        @Serializable
        data class ImageData(
            val width: Int,
            val height: Int,
            val url: String)
    }
}
