/*
 * Converts ApiVehicle to and from a twelve-key JSON object. fromJson reads keys in any order into
 * nullable locals and skips keys it does not know. It routes each known key, by its index in the
 * option table, to one of five adapters taken from the Moshi passed to the constructor. Ten
 * properties are required: a JSON null fails as soon as it is read, and an absent key fails when
 * the vehicle is built after endObject. operatorInfo and avatar alone accept null or absence.
 * toJson writes all twelve keys in the table's order.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiVehicleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiVehicle>() {
    /**
     * The when in fromJson depends on these positions: 0 is license_plate, 5 operator_information,
     * 6 avatar, 11 door_control_available. Adding a key means appending it here and adding the
     * matching branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("license_plate", "nickname",
            "manufacturer", "model", "fuel_type", "operator_information", "avatar", "seats",
            "storage_spaces", "autonomous", "supports_open_door_requests",
            "door_control_available")

    /**
     * Serves all five required string properties; its non-null type is why each read is followed
     * by an unexpected-null check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "licensePlate")

    /**
     * Looked up from the same String class as stringAdapter but typed nullable, so operatorInfo
     * keeps a JSON null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "operatorInfo")

    /**
     * ApiAvatar's own adapter is resolved through Moshi; a null or missing avatar leaves the
     * property null.
     */
    private val avatarAdapter: JsonAdapter<ApiAvatar?> = moshi.adapter(ApiAvatar::class.java,
            emptySet(), "avatar")

    /**
     * Shared by seats and storageSpaces. Nothing here bounds the values, so zero or negative
     * counts pass through unchanged.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "seats")

    /**
     * Shared by the three required flags; the primitive type means no null ever reaches these
     * properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "autonomous")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ApiVehicle" + ")"

    override fun fromJson(reader: JsonReader): ApiVehicle {
        // Every local starts null as a not-seen marker; a key repeated in the input keeps only its
        // last occurrence.
        var licensePlate: String? = null
        var nickname: String? = null
        var manufacturer: String? = null
        var model: String? = null
        var fuelType: String? = null
        var operatorInfo: String? = null
        var avatar: ApiAvatar? = null
        var seats: Int? = null
        var storageSpaces: Int? = null
        var autonomous: Boolean? = null
        var supportsOpenDoorRequests: Boolean? = null
        var doorControlAvailable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched names return -1 and stay unconsumed, so the name and its whole value are
            // skipped before the next key is read.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // The error names both the Kotlin property and its JSON key, so a null
                // license_plate is reported as licensePlate, with the reader passed along for
                // location.
                0 -> licensePlate = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("licensePlate", "license_plate", reader)
                1 -> nickname = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("nickname", "nickname", reader)
                2 -> manufacturer = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("manufacturer", "manufacturer", reader)
                3 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model",
                        "model", reader)
                4 -> fuelType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fuelType",
                        "fuel_type", reader)
                // Unlike the required cases, a null read here is stored rather than rejected.
                5 -> operatorInfo = nullableStringAdapter.fromJson(reader)
                6 -> avatar = avatarAdapter.fromJson(reader)
                7 -> seats = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seats",
                        "seats", reader)
                8 -> storageSpaces = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storageSpaces",
                        "storage_spaces", reader)
                9 -> autonomous = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("autonomous", "autonomous", reader)
                10 -> supportsOpenDoorRequests = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("supportsOpenDoorRequests", "supports_open_door_requests",
                        reader)
                11 -> doorControlAvailable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("doorControlAvailable", "door_control_available",
                        reader)
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so the first absent one is the one
        // reported. Example: an object with every key except seats and autonomous fails naming
        // seats.
        return ApiVehicle(
            licensePlate = licensePlate ?: throw Util.missingProperty("licensePlate",
                    "license_plate", reader),
            nickname = nickname ?: throw Util.missingProperty("nickname", "nickname", reader),
            manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer",
                    "manufacturer", reader),
            model = model ?: throw Util.missingProperty("model", "model", reader),
            fuelType = fuelType ?: throw Util.missingProperty("fuelType", "fuel_type", reader),
            operatorInfo = operatorInfo,
            avatar = avatar,
            seats = seats ?: throw Util.missingProperty("seats", "seats", reader),
            storageSpaces = storageSpaces ?: throw Util.missingProperty("storageSpaces",
                    "storage_spaces", reader),
            autonomous = autonomous ?: throw Util.missingProperty("autonomous", "autonomous",
                    reader),
            supportsOpenDoorRequests = supportsOpenDoorRequests ?: throw
                    Util.missingProperty("supportsOpenDoorRequests", "supports_open_door_requests",
                    reader),
            doorControlAvailable = doorControlAvailable ?: throw
                    Util.missingProperty("doorControlAvailable", "door_control_available", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiVehicle?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the option table's order, regardless of the order in which they
        // arrived when read.
        writer.beginObject()
        writer.name("license_plate")
        stringAdapter.toJson(writer, value.licensePlate)
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.name("manufacturer")
        stringAdapter.toJson(writer, value.manufacturer)
        writer.name("model")
        stringAdapter.toJson(writer, value.model)
        writer.name("fuel_type")
        stringAdapter.toJson(writer, value.fuelType)
        writer.name("operator_information")
        // A null operatorInfo or avatar is passed on as null rather than replaced with a default
        // value.
        nullableStringAdapter.toJson(writer, value.operatorInfo)
        writer.name("avatar")
        avatarAdapter.toJson(writer, value.avatar)
        writer.name("seats")
        intAdapter.toJson(writer, value.seats)
        writer.name("storage_spaces")
        intAdapter.toJson(writer, value.storageSpaces)
        writer.name("autonomous")
        // The primitive Boolean adapter only ever receives non-null values here, because these
        // properties are non-null.
        booleanAdapter.toJson(writer, value.autonomous)
        writer.name("supports_open_door_requests")
        booleanAdapter.toJson(writer, value.supportsOpenDoorRequests)
        writer.name("door_control_available")
        booleanAdapter.toJson(writer, value.doorControlAvailable)
        writer.endObject()
    }
}
