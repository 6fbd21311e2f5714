/*
 * Converts the nested support details object, which holds three required strings, to and from JSON
 * with Moshi. fromJson reads email, subject and body by their index in options and skips other
 * keys. It builds the object only after the closing brace. toJson refuses a null root and hands
 * the rest to writeDetails.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class ApiAuthenticatedUserResponse_SelvaTecSupportDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiAuthenticatedUserResponse.SelvaTecSupportDetails>() {
  /**
   * Indices 0 to 2 in this list must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email",
      "subject", "body")

  /**
   * One String adapter serves all three keys, since each is a required string.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override
      fun toJson(writer: JsonWriter, `value`: ApiAuthenticatedUserResponse.SelvaTecSupportDetails?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeDetails(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override
      fun fromJson(reader: JsonReader): ApiAuthenticatedUserResponse.SelvaTecSupportDetails {
    var email: String? = null
    var subject: String? = null
    var body: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for any of the three keys fails here through unexpectedNull.
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
        1 -> subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject", "subject", reader)
        2 -> body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader)
      }
    }
    reader.endObject()
    // A missing key fails in argument order, so an object lacking both subject and body reports
    // subject.
    return ApiAuthenticatedUserResponse.SelvaTecSupportDetails(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        subject = subject ?: throw Util.missingProperty("subject", "subject", reader),
        body = body ?: throw Util.missingProperty("body", "body", reader)
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeDetails(writer: JsonWriter,
      `value`: ApiAuthenticatedUserResponse.SelvaTecSupportDetails) {
    // Writes the three keys in the same order as options.
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("subject")
    stringAdapter.toJson(writer, value.subject)
    writer.name("body")
    stringAdapter.toJson(writer, value.body)
    writer.endObject()
  }

  /**
   * 71 is only the builder's starting capacity. The text is 73 characters long, and the builder
   * grows to fit it.
   */
  public override fun toString(): String = buildString(71) {
    append("GeneratedJsonAdapter(").append("ApiAuthenticatedUserResponse.SelvaTecSupportDetails")
        .append(')') }
}
