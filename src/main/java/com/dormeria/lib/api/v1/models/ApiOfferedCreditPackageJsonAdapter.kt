/*
 * Converts ApiOfferedCreditPackage to and from a JSON object with keys cost and value, passing
 * each nested object to a single ApiMoney adapter taken from Moshi at construction. When reading,
 * both keys must be present and non-null, and unknown keys are skipped.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiOfferedCreditPackageJsonAdapter(moshi: Moshi) : JsonAdapter<ApiOfferedCreditPackage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("cost", "value")
    /**
     * One adapter serves both cost and value because they share the ApiMoney type.
     */
    private val moneyAdapter: JsonAdapter<ApiMoney> = moshi.adapter<ApiMoney>(
        ApiMoney::class.java, emptySet(), "cost",
    )

    override fun fromJson(reader: JsonReader): ApiOfferedCreditPackage {
        var cost: ApiMoney? = null
        var value: ApiMoney? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cost = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cost", "cost", reader,
                    )
                }

                1 -> {
                    // Failure messages for this key name the property value__ and the JSON key
                    // value.
                    value = moneyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "value__", "value", reader,
                    )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in argument order, so when both keys are absent the error names cost.
        return ApiOfferedCreditPackage(
            cost = cost ?: throw Util.missingProperty(
                "cost", "cost", reader,
            ),
            value = value ?: throw Util.missingProperty(
                "value__", "value", reader,
            ),
        )
    }

    override fun toString(): String = buildString(capacity = 45) {
        append("GeneratedJsonAdapter(").append("ApiOfferedCreditPackage").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: ApiOfferedCreditPackage?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Writes cost and then value, each as a nested object produced by moneyAdapter.
        writer.beginObject()
        writer.name("cost")
        moneyAdapter.toJson(writer, value_.cost)
        writer.name("value")
        moneyAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
