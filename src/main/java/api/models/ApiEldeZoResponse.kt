package api.models

import com.squareup.moshi.Json

/** The ride series the backend made of a product's ride on extra dates. */
data class ApiEldeZoResponse(@Json(name = "ride_series") val eldeZo: Map<String, Any?>)
