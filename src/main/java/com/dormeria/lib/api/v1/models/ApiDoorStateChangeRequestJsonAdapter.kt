/*
 * Reads and writes ApiDoorStateChangeRequest as a JSON object with the single key desired_state.
 * The value is handed to whichever DoorState adapter the Moshi instance provides, so that adapter,
 * not this code, decides how state strings are read.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiDoorStateChangeRequest.DoorState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiDoorStateChangeRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiDoorStateChangeRequest>() {

  private val options: JsonReader.Options = JsonReader.Options.of("desired_state")

  private val desiredStateAdapter: JsonAdapter<DoorState> =
      moshi.adapter(DoorState::class.java, emptySet(), "desiredState")

  override fun fromJson(reader: JsonReader): ApiDoorStateChangeRequest {
    reader.beginObject()
    var desiredState: DoorState? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Fails with unexpectedNull whenever the DoorState adapter yields null, including for a
        // JSON null value.
        0 -> desiredState = desiredStateAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("desiredState", "desired_state", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence of desired_state is detected only here, after the object has been closed.
    return ApiDoorStateChangeRequest(
        desiredState = desiredState ?: throw Util.missingProperty("desiredState",
            "desired_state", reader)
    )
  }

  /**
   * Throws on a null request instead of writing JSON null, and always writes exactly one key.
   */
  override fun toJson(writer: JsonWriter, value_: ApiDoorStateChangeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("desired_state")
    desiredStateAdapter.toJson(writer, value_.desiredState)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("ApiDoorStateChangeRequest").append(')')
  }
}
