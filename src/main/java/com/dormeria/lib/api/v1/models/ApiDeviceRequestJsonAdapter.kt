/*
 * Converts ApiDeviceRequest to and from JSON, applying the Kotlin default of
 * supportsEncryptedNotifications when that key is absent. fromJson records in a bit mask which
 * defaulted parameters were supplied. When all were supplied it calls the primary constructor;
 * otherwise it calls the default-argument constructor, which is found by reflection and kept in
 * cachedConstructor. toJson always writes both keys.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiDeviceRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiDeviceRequest>() {

  private val options: JsonReader.Options = JsonReader.Options.of("token",
      "supports_encrypted_notifications")

  private val tokenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val supportsEncryptedNotificationsAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(),
      "supportsEncryptedNotifications")

  @Volatile
  private var cachedConstructor: Constructor<ApiDeviceRequest>? = null

  override fun fromJson(reader: JsonReader): ApiDeviceRequest {
    var token: String? = null
    // This false is only a placeholder. When the key is absent, the value is passed but ignored,
    // because the mask tells the default constructor to use true.
    var supportsEncryptedNotifications: Boolean = false
    // All bits set means every defaulted parameter is still missing. Bit 1 stands for
    // supportsEncryptedNotifications, the second constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = tokenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> {
          supportsEncryptedNotifications = supportsEncryptedNotificationsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("supportsEncryptedNotifications",
              "supports_encrypted_notifications", reader)
          // Clears bit 1: -1 and 0xfffffffd gives 0xfffffffd, which is -3, marking the flag as
          // supplied.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked cases: {"token":"t","supports_encrypted_notifications":false} leaves mask0 at -3, so
    // the primary constructor runs with false. {"token":"t"} leaves mask0 at -1, so the default
    // path runs and the flag becomes true.
    return if (mask0 == 0xfffffffd.toInt()) {
      ApiDeviceRequest(
          token = token ?: throw Util.missingProperty("token", "token", reader),
          supportsEncryptedNotifications = supportsEncryptedNotifications
      )
    } else {
      // The lookup signature is the two declared parameters plus an Int mask and the marker type,
      // which is the shape Kotlin uses for constructors with default arguments.
      val localConstructor: Constructor<ApiDeviceRequest> = this.cachedConstructor ?:
          ApiDeviceRequest::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.cachedConstructor = it }
      // token is still required on this path. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          token ?: throw Util.missingProperty("token", "token", reader),
          supportsEncryptedNotifications,
          mask0,
          null
      )
    }
  }

  /**
   * Writes the flag even when it equals its default, so the output always carries both keys.
   */
  override fun toJson(writer: JsonWriter, value_: ApiDeviceRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    tokenAdapter.toJson(writer, value_.token)
    writer.name("supports_encrypted_notifications")
    supportsEncryptedNotificationsAdapter.toJson(writer, value_.supportsEncryptedNotifications)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("ApiDeviceRequest").append(')')
  }
}
