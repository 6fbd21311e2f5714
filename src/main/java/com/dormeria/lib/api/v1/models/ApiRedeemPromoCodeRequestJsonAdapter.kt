/*
 * Converts ApiRedeemPromoCodeRequest to and from a JSON object with one key, code. Reading matches
 * keys by index, skips the rest and builds the request after the object closes; writing emits code
 * alone.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes ApiRedeemPromoCodeRequest. Required: code; unknown keys are skipped. */
internal class ApiRedeemPromoCodeRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiRedeemPromoCodeRequest>() {
    /**
     * selectName gives 0 for code and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    override fun fromJson(reader: JsonReader): ApiRedeemPromoCodeRequest {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "code": null fails at once with unexpectedNull; if code repeats, the last value
                // is kept.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {"promo": "X"} reaches this point with code still null and throws
        // missingProperty.
        return ApiRedeemPromoCodeRequest(code = code ?: throw Util.missingProperty("code", "code", reader))
    }

    override fun toJson(writer: JsonWriter, value: ApiRedeemPromoCodeRequest?) {
        // A null request throws; nullSafe() is needed to write JSON null.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRedeemPromoCodeRequest)"
}
