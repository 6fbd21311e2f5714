/*
 * Treats the redeemed promo code body as opaque: reading consumes it whole and returns a fresh
 * empty instance, and writing always emits an empty object.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads ApiRedeemedPromoCodeResponse, which has no members: the content is skipped. */
internal class ApiRedeemedPromoCodeResponseJsonAdapter(
    @Suppress("UNUSED_PARAMETER") moshi: Moshi,
) : JsonAdapter<ApiRedeemedPromoCodeResponse>() {
    override fun fromJson(reader: JsonReader): ApiRedeemedPromoCodeResponse {
        // skipValue consumes any JSON value, whether object, array or null, so every shape reads
        // the same.
        reader.skipValue()
        return ApiRedeemedPromoCodeResponse()
    }

    override fun toJson(writer: JsonWriter, value: ApiRedeemedPromoCodeResponse?) {
        // value isn't checked, so even null writes {}.
        writer.beginObject().endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRedeemedPromoCodeResponse)"
}
