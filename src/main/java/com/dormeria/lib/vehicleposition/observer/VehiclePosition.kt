package com.dormeria.lib.vehicleposition.observer

import com.google.android.gms.maps.model.LatLng
import com.squareup.moshi.JsonClass

/**
 * A vehicle position: latitude, longitude and an optional heading.
 */
@JsonClass(generateAdapter = true)
data class VehiclePosition(
  val lat: Double,
  val lng: Double,
  val heading: Float?,
) {
  fun toLatLng() = LatLng(lat, lng)
}
