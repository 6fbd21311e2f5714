/*
 * Converts station records between JSON objects and ApiStationResponse, reading snake_case keys
 * and writing them back under the same names. fromJson walks the object once and matches each key
 * against the options table by position. It stores values in nullable locals, and only after
 * endObject does it check that the five required fields were seen and call the constructor. Nested
 * values go to adapters obtained from the Moshi instance at construction, and toJson forwards to
 * writeStationResponse, which emits every key in table order. A key outside the table is skipped,
 * and a repeated key overwrites the earlier value.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import api.models.TransportType

class ApiStationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStationResponse>() {
    /**
     * Position in this list is the index selectName returns, so the when branches in fromJson
     * depend on this order; inserting or moving a key shifts the meaning of every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "lat",
        "lng",
        "location_name",
        "street_name",
        "street_number",
        "postal_code",
        "city",
        "county",
        "country",
        "description",
        "avatar",
        "transport_station_types",
        "transport_connections_url",
        "visible_on_map"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "lat")
    /**
     * Resolves the same String type as stringAdapter but is typed nullable, so a JSON null is
     * stored as null instead of being rejected; it serves every optional text field, including
     * transport_connections_url.
     */
    private val streetStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "streetName")
    private val avatarAdapter: JsonAdapter<ApiAvatar?> = moshi.adapter(ApiAvatar::class.java, emptySet(), "avatar")
    private val publicTransportTypesAdapter: JsonAdapter<List<TransportType>> = moshi.adapter(Types.newParameterizedType(List::class.java, TransportType::class.java), emptySet(), "publicTransportTypes")
    private val visibleOnMapAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "visibleOnMap")

    override fun toJson(writer: JsonWriter, value: ApiStationResponse?) {
        writeStationResponse(writer, value)
    }

    override fun fromJson(reader: JsonReader): ApiStationResponse {
        reader.beginObject()
        var id: String? = null
        var lat: Double? = null
        var lng: Double? = null
        var locationName: String? = null
        var streetName: String? = null
        var streetNumber: String? = null
        var postalCode: String? = null
        var city: String? = null
        var county: String? = null
        var country: String? = null
        var description: String? = null
        var avatar: ApiAvatar? = null
        var publicTransportTypes: List<TransportType>? = null
        var publicTransportScheduleUrl: String? = null
        var visibleOnMap: Boolean? = null
        // Example:
        // {"id":"s1","lat":1.5,"lng":2.0,"location_name":"Main","visible_on_map":true,"x":0} fills
        // the five required locals, skips "x" and leaves every optional local null.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName gives -1 for keys not in options; both the name and its value
                    // must be consumed, or the reader would be out of step when the loop asks for
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    // Reached only when the key is present with a JSON null; an absent key is
                    // caught after the loop by missingProperty, so the two cases raise different
                    // errors.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    lat = this.doubleAdapter.fromJson(reader)
                    if (lat == null) {
                        throw Util.unexpectedNull("lat", "lat", reader)
                    }
                }
                2 -> {
                    lng = this.doubleAdapter.fromJson(reader)
                    if (lng == null) {
                        throw Util.unexpectedNull("lng", "lng", reader)
                    }
                }
                3 -> {
                    locationName = this.stringAdapter.fromJson(reader)
                    if (locationName == null) {
                        throw Util.unexpectedNull("locationName", "location_name", reader)
                    }
                }
                // Optional fields are assigned without a null check, so an explicit null and a
                // missing key both end up as null in the model.
                4 -> streetName = this.streetStringAdapter.fromJson(reader)
                5 -> streetNumber = this.streetStringAdapter.fromJson(reader)
                6 -> postalCode = this.streetStringAdapter.fromJson(reader)
                7 -> city = this.streetStringAdapter.fromJson(reader)
                8 -> county = this.streetStringAdapter.fromJson(reader)
                9 -> country = this.streetStringAdapter.fromJson(reader)
                10 -> description = this.streetStringAdapter.fromJson(reader)
                11 -> avatar = this.avatarAdapter.fromJson(reader)
                // A null list is kept as null, while an empty array yields an empty list; the two
                // are not merged.
                12 -> publicTransportTypes = this.publicTransportTypesAdapter.fromJson(reader)
                13 -> publicTransportScheduleUrl = this.streetStringAdapter.fromJson(reader)
                14 -> {
                    visibleOnMap = this.visibleOnMapAdapter.fromJson(reader)
                    if (visibleOnMap == null) {
                        throw Util.unexpectedNull("visibleOnMap", "visible_on_map", reader)
                    }
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Required keys are checked in the order id, lat, lng, locationName, visibleOnMap, so when
        // several are absent only the first one in this order is reported.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (lat == null) {
            throw Util.missingProperty("lat", "lat", reader)
        }
        val lat2 = lat
        if (lng == null) {
            throw Util.missingProperty("lng", "lng", reader)
        }
        val lng2 = lng
        if (locationName == null) {
            throw Util.missingProperty("locationName", "location_name", reader)
        }
        if (visibleOnMap == null) {
            throw Util.missingProperty("visibleOnMap", "visible_on_map", reader)
        }
        return ApiStationResponse(id, lat2, lng2, locationName, streetName, streetNumber, postalCode, city, county, country, description, avatar, publicTransportTypes, publicTransportScheduleUrl, visibleOnMap)
    }

    /**
     * Throws on a null response rather than writing a JSON null; callers that need null output
     * must use the nullSafe wrapper named in the message. Optional null values are passed on to
     * the nested adapters, so whether they appear as null or are dropped depends on the writer's
     * serializeNulls setting.
     */
    fun writeStationResponse(writer: JsonWriter, response: ApiStationResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, response.id)
        writer.name("lat")
        this.doubleAdapter.toJson(writer, response.lat)
        writer.name("lng")
        this.doubleAdapter.toJson(writer, response.lng)
        writer.name("location_name")
        this.stringAdapter.toJson(writer, response.locationName)
        writer.name("street_name")
        this.streetStringAdapter.toJson(writer, response.streetName)
        writer.name("street_number")
        this.streetStringAdapter.toJson(writer, response.streetNumber)
        writer.name("postal_code")
        this.streetStringAdapter.toJson(writer, response.postalCode)
        writer.name("city")
        this.streetStringAdapter.toJson(writer, response.city)
        writer.name("county")
        this.streetStringAdapter.toJson(writer, response.county)
        writer.name("country")
        this.streetStringAdapter.toJson(writer, response.country)
        writer.name("description")
        this.streetStringAdapter.toJson(writer, response.description)
        writer.name("avatar")
        this.avatarAdapter.toJson(writer, response.avatar)
        writer.name("transport_station_types")
        this.publicTransportTypesAdapter.toJson(writer, response.publicTransportTypes)
        writer.name("transport_connections_url")
        this.streetStringAdapter.toJson(writer, response.publicTransportScheduleUrl)
        writer.name("visible_on_map")
        this.visibleOnMapAdapter.toJson(writer, response.visibleOnMap)
        writer.endObject()
    }

    /**
     * The builder capacity of 40 is exactly the label length: 21 characters for the prefix, 18 for
     * the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(40).apply {
            append("GeneratedJsonAdapter(")
            append("ApiStationResponse")
            append(')')
        }.toString()
    }
}
