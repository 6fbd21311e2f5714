/*
 * Converts ApiAnnouncement objects to and from JSON objects with snake_case keys, handing each
 * value to an adapter that Moshi supplies once in init. fromJson accepts the keys in any order and
 * stores each value in a local variable. It builds the ApiAnnouncement only after the whole object
 * has been read. toJson writes the ten keys in a fixed order through writeAnnouncement. Both
 * directions share the options table and the adapter fields, so the key order and the field
 * assignments must stay in step.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.time.Instant

class ApiAnnouncementJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAnnouncement>() {
    /**
     * selectName returns a key's position in this table, and the numbered when branches in
     * fromJson depend on it: starts_at is 3 and additional_information_url is 9. Reordering the
     * keys means renumbering those branches.
     */
    private var options: JsonReader.Options? = null

    private var stringAdapter: JsonAdapter<String?>? = null

    private var instantAdapter: JsonAdapter<Instant?>? = null

    private var severityAdapter: JsonAdapter<ApiAnnouncement.Severity?>? = null

    private var booleanAdapter: JsonAdapter<Boolean?>? = null

    /**
     * Holds the same String type as stringAdapter but is used only for additional_information_url,
     * the one key whose null result fromJson accepts instead of rejecting.
     */
    private var nullableStringAdapter: JsonAdapter<String?>? = null
    init {

        options = JsonReader.Options.of(
                "id",
            "title",
            "text",
            "starts_at",
            "ends_at",
            "severity",
            "created_at",
            "updated_at",
            "show_on_every_app_start",
            "additional_information_url")

        stringAdapter = moshi.adapter(
                String::class.java, emptySet(), "id")

        instantAdapter = moshi.adapter(
                Instant::class.java, emptySet(), "startsAt")

        severityAdapter = moshi.adapter(
                ApiAnnouncement.Severity::class.java, emptySet(), "severity")

        // Requests the primitive boolean type, matching the non-null showOnEveryAppStart property.
        booleanAdapter = moshi.adapter(Boolean::class.javaPrimitiveType!!,
                emptySet(), "showOnEveryAppStart")

        nullableStringAdapter = moshi.adapter(
                String::class.java, emptySet(), "additionalInformationUrl")
    }



    override fun toJson(writer: JsonWriter, value: ApiAnnouncement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.writeAnnouncement(value)
    }



    /**
     * Each known key overwrites its local variable, so a duplicated key keeps the last value read.
     * A JSON null for any key except additional_information_url fails at once with unexpectedNull.
     * A required key that never appears is caught only when the constructor arguments are checked.
     * For example, an object without "severity" is read to its end and then rejected with
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): ApiAnnouncement? {
        var id: String? = null
        var title: String? = null
        var text: String? = null
        var startsAt: Instant? = null
        var endsAt: Instant? = null
        var severity: ApiAnnouncement.Severity? = null
        var createdAt: Instant? = null
        var updatedAt: Instant? = null
        var showOnEveryAppStart: Boolean? = null
        var additionalInformationUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options!!)) {
                0 -> {
                    id = stringAdapter!!.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }

                1 -> {
                    title = stringAdapter!!.fromJson(reader) ?: throw unexpectedNull("title", "title",
                            reader)
                }

                2 -> {
                    text = stringAdapter!!.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
                }

                3 -> {
                    startsAt = instantAdapter!!.fromJson(reader) ?: throw unexpectedNull("startsAt",
                            "starts_at", reader)
                }

                4 -> {
                    endsAt = instantAdapter!!.fromJson(reader) ?: throw unexpectedNull("endsAt",
                            "ends_at", reader)
                }

                5 -> {
                    severity = severityAdapter!!.fromJson(reader) ?: throw unexpectedNull("severity",
                            "severity", reader)
                }

                6 -> {
                    createdAt = instantAdapter!!.fromJson(reader) ?: throw unexpectedNull("createdAt",
                            "created_at", reader)
                }

                7 -> {
                    updatedAt = instantAdapter!!.fromJson(reader) ?: throw unexpectedNull("updatedAt",
                            "updated_at", reader)
                }

                8 -> {
                    showOnEveryAppStart =
                        booleanAdapter!!.fromJson(reader) ?: throw unexpectedNull("showOnEveryAppStart",
                            "show_on_every_app_start", reader)
                }

                // Has no null check, so a JSON null and an absent key both leave this local
                // variable null.
                9 -> additionalInformationUrl = nullableStringAdapter!!.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader on the next key
                    // instead of inside the unread value.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before the required fields are checked, so any
        // missingProperty error is raised after the reader has passed this object.
        reader.endObject()
        return ApiAnnouncement(
                id ?: throw missingProperty("id",
                        "id", reader),
            title ?: throw missingProperty("title", "title",
                    reader),
            text ?: throw missingProperty("text", "text",
                    reader),
            startsAt ?: throw missingProperty("startsAt", "starts_at",
                    reader),
            endsAt ?: throw missingProperty("endsAt", "ends_at",
                    reader),
            severity ?: throw missingProperty("severity",
                    "severity", reader),
            createdAt ?: throw missingProperty("createdAt",
                    "created_at", reader),
            updatedAt ?: throw missingProperty("updatedAt",
                    "updated_at", reader),
            showOnEveryAppStart
                    ?: throw missingProperty("showOnEveryAppStart", "show_on_every_app_start",
                    reader),
            additionalInformationUrl)
    }

    /**
     * Writes the keys in the same order as the options table. Every adapter field is assigned in
     * init, so after construction each ?. call reaches its adapter.
     */
    fun JsonWriter.writeAnnouncement(value: ApiAnnouncement) {
        this.beginObject()
        name("id")
        stringAdapter?.toJson(this, value.id)
        name("title")
        stringAdapter?.toJson(this, value.title)
        name("text")
        stringAdapter?.toJson(this, value.text)
        name("starts_at")
        instantAdapter?.toJson(this, value.startsAt)
        name("ends_at")
        instantAdapter?.toJson(this, value.endsAt)
        name("severity")
        severityAdapter?.toJson(this, value.severity)
        name("created_at")
        instantAdapter?.toJson(this, value.createdAt)
        name("updated_at")
        instantAdapter?.toJson(this, value.updatedAt)
        name("show_on_every_app_start")
        booleanAdapter?.toJson(this, value.showOnEveryAppStart)
        name("additional_information_url")
        nullableStringAdapter?.toJson(this, value.additionalInformationUrl)
        this.endObject()
    }

    /**
     * A fixed label that names the adapter and its target type in string output.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiAnnouncement)"
    }

}
