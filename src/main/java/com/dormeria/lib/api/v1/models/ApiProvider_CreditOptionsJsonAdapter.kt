/*
 * Converts ApiProvider.CreditOptions to and from a JSON object whose one required key, "packages",
 * holds a list of ApiOfferedCreditPackage. Unknown keys are skipped. An explicit null fails at
 * once, and an absent key fails only after the object closes.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ApiProvider_CreditOptionsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProvider.CreditOptions>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
      "packages",
    )
    /**
     * Builds List<ApiOfferedCreditPackage> at runtime so Moshi can pick a list adapter with the
     * right element adapter.
     */
    private val packagesAdapter: JsonAdapter<List<ApiOfferedCreditPackage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiOfferedCreditPackage::class.java), emptySet(), "packages")

    /**
     * An empty list such as "packages": [] is accepted; only null or an absent key fails.
     */
    override fun fromJson(reader: JsonReader): ApiProvider.CreditOptions {
        reader.beginObject()
        var packages: List<ApiOfferedCreditPackage>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    packages = packagesAdapter.fromJson(reader)
                    if (packages == null) {
                        throw Util.unexpectedNull("packages", "packages", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis throw runs inside the constructor argument, so a missing key never produces a
        // CreditOptions.
        val result = ApiProvider.CreditOptions(
            packages = packages ?: throw Util.missingProperty("packages", "packages", reader)
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiProvider.CreditOptions?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packages")
        packagesAdapter.toJson(writer, value.packages)
        writer.endObject()
    }

    /**
     * 47 is 21 characters for "GeneratedJsonAdapter(", 25 for "ApiProvider.CreditOptions" and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("ApiProvider.CreditOptions").append(')')
    }
}
