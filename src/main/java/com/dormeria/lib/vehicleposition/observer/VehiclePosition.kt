package com.dormeria.lib.vehicleposition.observer

import moshi.JsonClass

/**
 * A vehicle position: latitude, longitude and an optional heading.
 */
@JsonClass(generateAdapter = true)
internal data class VehiclePosition(
  val lat: Double,
  val lng: Double,
  val heading: Float?,
)
