package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads a purchased credit package: no member is kept, so its content is skipped. It is never sent. */
class ApiPurchasedCreditPackageResponseJsonAdapter : JsonAdapter<ApiPurchasedCreditPackageResponse>() {
    override fun fromJson(reader: JsonReader): ApiPurchasedCreditPackageResponse {
        reader.skipValue()
        return ApiPurchasedCreditPackageResponse()
    }

    override fun toJson(writer: JsonWriter, value: ApiPurchasedCreditPackageResponse?): Unit =
        throw UnsupportedOperationException("ApiPurchasedCreditPackageResponse is a response and is not sent")
}
