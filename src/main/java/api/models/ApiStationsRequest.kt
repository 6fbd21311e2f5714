/*
 * Serializable station search request holding a product id and query text, plus four optional
 * Float bounds (xmin, ymin, xmax, ymax) that stay null when omitted.
 */
package api.models

import dev.drewhamilton.poko.Poko
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dormeria.passenger.api.models.ApiStationsRequest")
@Poko
class ApiStationsRequest(
        @SerialName("product_id")
            val productId: String,
        @SerialName("query") val query: String,
        @SerialName("xmin") val xmin: Float? = null,
        @SerialName("ymin") val ymin: Float? = null,
        @SerialName("xmax") val xmax: Float? = null,
        @SerialName("ymax") val ymax: Float? = null,
)
