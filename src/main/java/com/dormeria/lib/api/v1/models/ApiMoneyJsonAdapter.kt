/*
 * Reads and writes ApiMoney as a JSON object with keys amount and currency, accepted in any order
 * on input and written with amount first. fromJson collects both values in one pass, ignores other
 * keys, and builds ApiMoney only when both are present and non-null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiMoneyJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMoney>() {

    /**
     * Index 0 is amount and 1 is currency, matching the when branches below.
     */
    private val options = JsonReader.Options.of("amount", "currency")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java, emptySet(), "amount",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "currency",
    )

    override fun fromJson(reader: JsonReader): ApiMoney {
        // For {"currency":"EUR"} amount is still null after the loop, so the constructor call
        // below throws a missing-property error for amount.
        var amount: Int? = null
        var currency: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "amount", "amount", reader,
                    )
                }

                1 -> {
                    currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "currency", "currency", reader,
                    )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped name and value together, so the loop stays aligned
                    // on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiMoney(
            amount = amount ?: throw Util.missingProperty(
                "amount", "amount", reader,
            ),
            currency = currency ?: throw Util.missingProperty(
                "currency", "currency", reader,
            ),
        )
    }

    override fun toString(): String = buildString(capacity = 30) {
        append("GeneratedJsonAdapter(").append("ApiMoney").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: ApiMoney?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Both keys are written every time, since neither property is nullable.
        writer.beginObject()
        writer.name("amount")
        intAdapter.toJson(writer, value_.amount)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }
}
