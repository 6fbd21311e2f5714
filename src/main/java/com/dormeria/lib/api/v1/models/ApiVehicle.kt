/*
 * Describes a vehicle with five required strings, an optional operator note and avatar, two Int
 * capacities and three Boolean capability flags. Explicit snake_case JSON names are given where
 * they differ from the property names.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiVehicle(
    @Json(name = "license_plate") val licensePlate: String,
    val nickname: String,
    val manufacturer: String,
    val model: String,
    @Json(name = "fuel_type") val fuelType: String,
    @Json(name = "operator_information") val operatorInfo: String?,
    val avatar: ApiAvatar?,
    val seats: Int,
    @Json(name = "storage_spaces") val storageSpaces: Int,
    val autonomous: Boolean,
    @Json(name = "supports_open_door_requests") val supportsOpenDoorRequests: Boolean,
    @Json(name = "door_control_available") val doorControlAvailable: Boolean,
)
