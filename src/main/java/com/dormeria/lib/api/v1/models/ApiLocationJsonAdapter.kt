/*
 * Converts ApiLocation to and from a JSON object with snake_case keys. fromJson reads the object's
 * keys once, matches each against options by position and hands its value to the adapter for that
 * field's type. It builds ApiLocation only after endObject, so required fields are checked once
 * the whole object has been read. writeLocation writes the same seventeen keys in one fixed order,
 * and toJson forwards to it. Every field adapter is fetched from Moshi once, in the constructor,
 * and reused on every call.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.Instant

class ApiLocationJsonAdapter(moshi: Moshi) : JsonAdapter<ApiLocation>() {
  /**
   * Each key's position here is its branch number in fromJson, so inserting or reordering a key
   * shifts every later branch and both places must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "lat",
    "lng",
    "location_name",
    "street_name",
    "street_number",
    "postal_code",
    "city",
    "county",
    "country",
    "type",
    "time",
    "waypoint_type",
    "station_id",
    "walking_duration",
    "walking_track",
    "station",
    "display_times",
  )

  private val doubleAdapter: JsonAdapter<Double> =
    moshi.adapter(Double::class.java, emptySet(), "lat")

  /**
   * This one instance reads and writes all ten nullable string fields.
   */
  private val stringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "locationName")

  private val instantAdapter: JsonAdapter<Instant> =
    moshi.adapter(Instant::class.java, emptySet(), "time")

  /**
   * javaObjectType asks Moshi for the boxed Long adapter, which is null-safe, so a null
   * walking_duration reads as null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> =
    moshi.adapter(Long::class.javaObjectType, emptySet(), "walkingDuration")

  private val trackAdapter: JsonAdapter<ApiTrack?> =
    moshi.adapter(ApiTrack::class.java, emptySet(), "walkingTrack")

  private val stationAdapter: JsonAdapter<ApiStationResponse?> =
    moshi.adapter(ApiStationResponse::class.java, emptySet(), "station")

  /**
   * Built as a parameterized List<Instant> type, so the lookup is for a list of Instant rather
   * than a raw List.
   */
  private val displayTimesAdapter: JsonAdapter<List<Instant>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Instant::class.java), emptySet(), "displayTimes")

  override fun toJson(writer: JsonWriter, value: ApiLocation?) {
    writeLocation(writer, value)
  }

  override fun fromJson(reader: JsonReader): ApiLocation {
    // Every field starts null so that, after the loop, null means the key never appeared or held
    // null; a key that appears twice keeps its last value.
    var lat: Double? = null
    var lng: Double? = null
    var locationName: String? = null
    var streetName: String? = null
    var streetNumber: String? = null
    var postalCode: String? = null
    var city: String? = null
    var county: String? = null
    var country: String? = null
    var type: String? = null
    var time: Instant? = null
    var waypointType: String? = null
    var stationId: String? = null
    var walkingDuration: Long? = null
    var walkingTrack: ApiTrack? = null
    var station: ApiStationResponse? = null
    var displayTimes: List<Instant>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for lat fails at once, naming the property and the JSON key, while an absent
        // lat fails only after endObject through missingProperty.
        0 ->
          lat =
            doubleAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "lat",
                "lat",
                reader,
              )

        1 ->
          lng =
            doubleAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "lng",
                "lng",
                reader,
              )

        // For optional fields, an explicit null and an absent key both leave the field null, so
        // the two cannot be told apart once parsing is done.
        2 -> locationName = stringAdapter.fromJson(reader)
        3 -> streetName = stringAdapter.fromJson(reader)
        4 -> streetNumber = stringAdapter.fromJson(reader)
        5 -> postalCode = stringAdapter.fromJson(reader)
        6 -> city = stringAdapter.fromJson(reader)
        7 -> county = stringAdapter.fromJson(reader)
        8 -> country = stringAdapter.fromJson(reader)
        9 -> type = stringAdapter.fromJson(reader)
        10 -> time = instantAdapter.fromJson(reader)
        11 -> waypointType = stringAdapter.fromJson(reader)
        12 -> stationId = stringAdapter.fromJson(reader)
        13 -> walkingDuration = longAdapter.fromJson(reader)
        14 -> walkingTrack = trackAdapter.fromJson(reader)
        15 -> station = stationAdapter.fromJson(reader)
        // display_times is required: null throws here and absence throws after endObject, but an
        // empty array is accepted as an empty list.
        16 ->
          displayTimes =
            displayTimesAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "displayTimes",
                "display_times",
                reader,
              )

        -1 -> {
          // selectName returns -1 without consuming an unknown name, so the name and then its
          // value must both be skipped, or the reader would be left partway through the entry.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required fields are checked in constructor order (lat, lng, displayTimes), so when several
    // are absent the error names the first of these, whatever their order in the JSON.
    reader.endObject()
    return ApiLocation(
      lat = lat ?: throw missingProperty("lat", "lat", reader),
      lng = lng ?: throw missingProperty("lng", "lng", reader),
      locationName = locationName,
      streetName = streetName,
      streetNumber = streetNumber,
      postalCode = postalCode,
      city = city,
      county = county,
      country = country,
      type = type,
      time = time,
      waypointType = waypointType,
      stationId = stationId,
      walkingDuration = walkingDuration,
      walkingTrack = walkingTrack,
      station = station,
      displayTimes = displayTimes ?: throw missingProperty("displayTimes", "display_times", reader),
    )
  }

  /**
   * Nullable fields are passed to their adapters even when null, so whether a null and its key
   * appear in the output depends on the writer's serializeNulls setting.
   */
  fun writeLocation(writer: JsonWriter, value: ApiLocation?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    doubleAdapter.toJson(writer, value.lat)
    writer.name("lng")
    doubleAdapter.toJson(writer, value.lng)
    writer.name("location_name")
    stringAdapter.toJson(writer, value.locationName)
    writer.name("street_name")
    stringAdapter.toJson(writer, value.streetName)
    writer.name("street_number")
    stringAdapter.toJson(writer, value.streetNumber)
    writer.name("postal_code")
    stringAdapter.toJson(writer, value.postalCode)
    writer.name("city")
    stringAdapter.toJson(writer, value.city)
    writer.name("county")
    stringAdapter.toJson(writer, value.county)
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("time")
    instantAdapter.toJson(writer, value.time)
    writer.name("waypoint_type")
    stringAdapter.toJson(writer, value.waypointType)
    writer.name("station_id")
    stringAdapter.toJson(writer, value.stationId)
    writer.name("walking_duration")
    longAdapter.toJson(writer, value.walkingDuration)
    writer.name("walking_track")
    trackAdapter.toJson(writer, value.walkingTrack)
    writer.name("station")
    stationAdapter.toJson(writer, value.station)
    writer.name("display_times")
    displayTimesAdapter.toJson(writer, value.displayTimes)
    writer.endObject()
  }

  override fun toString(): String {
    // 33 is 21 + 11 + 1, the exact length of the returned text, so the builder never has to grow.
    return StringBuilder(33).run {
      append("GeneratedJsonAdapter(").append("ApiLocation").append(')')
      toString()
    }
  }
}
