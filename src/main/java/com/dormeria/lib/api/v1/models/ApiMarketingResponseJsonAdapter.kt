/*
 * Converts ApiMarketingResponse to and from a JSON object keyed id, created_at, updated_at, type
 * and user. Reading walks the object once, matches each key to an index through options, and hands
 * the value to the child adapter for its type. The data class is built only after the closing
 * brace. Writing sends the same five keys through the same child adapters, which are fetched from
 * Moshi once, at construction, and reused on every call.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class ApiMarketingResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMarketingResponse>() {

    /**
     * The index order here is what the when branches in fromJson match on, 0 for id through 4 for
     * user, so reordering or inserting a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "created_at",
        "updated_at",
        "type",
        "user",
    )
    /**
     * Shared by both id and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "id",
    )
    /**
     * Shared by both created_at and updated_at.
     */
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter<Instant>(
        Instant::class.java, emptySet(),
        "createdAt",
    )
    private val userAdapter: JsonAdapter<ApiAuthenticatedUserResponse> =
        moshi.adapter<ApiAuthenticatedUserResponse>(
            ApiAuthenticatedUserResponse::class.java, emptySet(),
            "user",
        )

    override fun fromJson(reader: JsonReader): ApiMarketingResponse {
        // Each property starts null so that a key absent from the JSON can be told apart from one
        // that was read; these nulls are checked only after the loop.
        var id: String? = null
        var createdAt: Instant? = null
        var updatedAt: Instant? = null
        var type: String? = null
        var user: ApiAuthenticatedUserResponse? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null from the child adapter fails at once, naming both the property and
                    // the JSON key; if a key appears twice, the later value replaces the earlier
                    // one.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader,
                    )
                }

                1 -> {
                    createdAt = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createdAt", "created_at", reader,
                    )
                }

                2 -> {
                    updatedAt = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "updatedAt", "updated_at", reader,
                    )
                }

                3 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader,
                    )
                }

                4 -> {
                    user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user", "user", reader,
                    )
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Dropping the value as well keeps the reader on the next name, so keys the
                    // model has no property for are ignored without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in order, so when both type and user are absent the
        // missing-property error names type, the first one absent.
        return ApiMarketingResponse(
            id = id ?: throw Util.missingProperty(
                "id", "id", reader,
            ),
            createdAt = createdAt ?: throw Util.missingProperty(
                "createdAt", "created_at", reader,
            ),
            updatedAt = updatedAt ?: throw Util.missingProperty(
                "updatedAt", "updated_at", reader,
            ),
            type = type ?: throw Util.missingProperty(
                "type", "type", reader,
            ),
            user = user ?: throw Util.missingProperty(
                "user", "user", reader,
            ),
        )
    }

    override fun toString(): String = buildString(capacity = 42) {
        append("GeneratedJsonAdapter(").append("ApiMarketingResponse").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: ApiMarketingResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Keys go out in the same order as options, and createdAt and updatedAt are written back
        // under their snake_case names.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("created_at")
        instantAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        instantAdapter.toJson(writer, value_.updatedAt)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("user")
        userAdapter.toJson(writer, value_.user)
        writer.endObject()
    }
}
