/*
 * Reads and writes ApiErrorBody, whose only key api_errors holds a list of ApiError objects
 * decoded by a nested list adapter. fromJson records in a bit mask whether the key was seen. If it
 * was, fromJson calls the plain constructor; if not, it uses a reflected constructor that fills in
 * the default empty list. That constructor is looked up once and then cached.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiErrorBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiErrorBody>() {
    @Volatile
    private var constructorRef: Constructor<ApiErrorBody>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("api_errors")

    private val apiErrorsAdapter: JsonAdapter<List<ApiErrorBody.ApiError>> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorBody.ApiError::class.java), emptySet(), "apiErrors")

    override fun fromJson(reader: JsonReader): ApiErrorBody {
        reader.beginObject()
        var apiErrors: List<ApiErrorBody.ApiError>? = null
        // All bits start set, meaning every parameter takes its default; clearing bit 0 marks
        // apiErrors as supplied.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is rejected here instead of falling back to the empty-list
                    // default.
                    apiErrors = apiErrorsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiErrors", "api_errors", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // For {"api_errors":[]} the mask ends as 0xfffffffe and the primary constructor runs. For
        // {} it stays -1, so the reflected path gets apiErrors as null with bit 0 set, and
        // emptyList() is used.
        return if (mask0 == 0xfffffffe.toInt()) {
            ApiErrorBody(
                apiErrors = apiErrors as List<ApiErrorBody.ApiError>,
            )
        } else {
            // Missing fields fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<ApiErrorBody>? = this.constructorRef
            if (localConstructor == null) {
                val constructorRef =
                    ApiErrorBody::class.java.getDeclaredConstructor(
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )
                this.constructorRef = constructorRef
                constructorRef
            } else {
                localConstructor
            }.newInstance(apiErrors, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiErrorBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_errors")
        apiErrorsAdapter.toJson(writer, value.apiErrors)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ApiErrorBody").append(')')
    }
}
