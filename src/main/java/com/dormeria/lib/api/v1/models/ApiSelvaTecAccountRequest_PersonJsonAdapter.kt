/*
 * Maps ApiSelvaTecAccountRequest.Person to and from a JSON object whose keys differ from the
 * Kotlin names: forename, surname and birth carry firstName, lastName and dateOfBirth, while
 * gender keeps its name. fromJson reads the keys in any order, skips unknown ones, and requires
 * all four to be present and non-null. toJson writes them back under the JSON names in a fixed
 * order.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiSelvaTecAccountRequest.Person
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiSelvaTecAccountRequest_PersonJsonAdapter(moshi: Moshi) : JsonAdapter<Person>() {

    /**
     * Position in this list is what selectName returns: gender 0, forename 1, surname 2, birth 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gender", "forename", "surname", "birth")
    private val genderAdapter: JsonAdapter<Person.Gender> = moshi.adapter<Person.Gender>(
        Person.Gender::class.java, emptySet(),
        "gender",
    )
    /**
     * Reused for forename, surname and birth, so dateOfBirth is carried as a plain string and no
     * date parsing happens here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "firstName",
    )

    override fun fromJson(reader: JsonReader): Person {
        var gender: Person.Gender? = null
        var firstName: String? = null
        var lastName: String? = null
        var dateOfBirth: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gender = genderAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gender", "gender", reader,
                    )
                }

                1 -> {
                    // Errors here report both names, firstName for the property and forename for
                    // the JSON key, so a message can be traced from either side.
                    firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "firstName", "forename", reader,
                    )
                }

                2 -> {
                    lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "lastName", "surname", reader,
                    )
                }

                3 -> {
                    dateOfBirth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "dateOfBirth", "birth", reader,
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
        // For an object with only gender, forename and surname, the loop ends with dateOfBirth
        // still null, and this throws a missing-property error naming dateOfBirth and birth.
        return Person(
            gender = gender ?: throw Util.missingProperty(
                "gender", "gender", reader,
            ),
            firstName = firstName ?: throw Util.missingProperty(
                "firstName", "forename", reader,
            ),
            lastName = lastName ?: throw Util.missingProperty(
                "lastName", "surname", reader,
            ),
            dateOfBirth = dateOfBirth ?: throw Util.missingProperty(
                "dateOfBirth", "birth", reader,
            ),
        )
    }

    /**
     * 52 is 21 for "GeneratedJsonAdapter(", plus 30 for "ApiSelvaTecAccountRequest.Person", plus 1
     * for ')'.
     */
    override fun toString(): String = buildString(capacity = 52) {
        append("GeneratedJsonAdapter(").append("ApiSelvaTecAccountRequest.Person").append(')')
    }

    override fun toJson(writer: JsonWriter, value_: Person?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("gender")
        genderAdapter.toJson(writer, value_.gender)
        // Property values go out under their JSON names, the reverse of the mapping in fromJson.
        writer.name("forename")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("surname")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("birth")
        stringAdapter.toJson(writer, value_.dateOfBirth)
        writer.endObject()
    }
}
