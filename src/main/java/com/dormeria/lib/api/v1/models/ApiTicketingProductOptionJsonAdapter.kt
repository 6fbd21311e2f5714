/*
 * Converts ticketing product options between JSON and ApiTicketingProductOption; all eight keys
 * are required, and none may be null. fromJson reads keys in any order into nullable locals and
 * rejects a JSON null as soon as it is read. After endObject it rejects any key that was never
 * seen, and only then does it build the model. toJson forwards to writeTicketingProductOption,
 * which writes the same keys in table order, with enum and list values handled by adapters
 * obtained from the Moshi instance when this adapter is built.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiTicketingProductOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTicketingProductOption>() {
    /**
     * Order sets the index selectName returns, which the when branches match by number; data_enum
     * and required share one adapter but keep separate positions here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "slug",
        "name",
        "description",
        "data_type",
        "data_format",
        "data_enum",
        "enum_items",
        "required"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "slug")
    /**
     * How JSON strings map to DataType constants, and what happens on an unknown name, is decided
     * by whatever adapter Moshi supplies for that enum type.
     */
    private val dataTypeAdapter: JsonAdapter<ApiTicketingProductOption.DataType> = moshi.adapter(ApiTicketingProductOption.DataType::class.java, emptySet(), "dataType")
    private val dataFormatAdapter: JsonAdapter<ApiTicketingProductOption.DataFormat> = moshi.adapter(ApiTicketingProductOption.DataFormat::class.java, emptySet(), "dataFormat")
    /**
     * Shared by data_enum and required, since both are plain booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "dataEnum")
    private val enumItemsAdapter: JsonAdapter<List<ApiTicketingProductOption.EnumItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiTicketingProductOption.EnumItem::class.java), emptySet(), "enumItems")

    override fun toJson(writer: JsonWriter, value: ApiTicketingProductOption?) {
        writeTicketingProductOption(writer, value)
    }

    override fun fromJson(reader: JsonReader): ApiTicketingProductOption {
        reader.beginObject()
        var slug: String? = null
        var name: String? = null
        var description: String? = null
        var dataType: ApiTicketingProductOption.DataType? = null
        var dataFormat: ApiTicketingProductOption.DataFormat? = null
        var dataEnum: Boolean? = null
        var enumItems: List<ApiTicketingProductOption.EnumItem>? = null
        var required: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, so the next hasNext
                    // and selectName calls see the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    slug = this.stringAdapter.fromJson(reader)
                    if (slug == null) {
                        throw Util.unexpectedNull("slug", "slug", reader)
                    }
                }
                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    description = this.stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                3 -> {
                    dataType = this.dataTypeAdapter.fromJson(reader)
                    if (dataType == null) {
                        throw Util.unexpectedNull("dataType", "data_type", reader)
                    }
                }
                4 -> {
                    dataFormat = this.dataFormatAdapter.fromJson(reader)
                    if (dataFormat == null) {
                        throw Util.unexpectedNull("dataFormat", "data_format", reader)
                    }
                }
                5 -> {
                    // dataEnum and enumItems are read independently; nothing ties the list to the
                    // flag, so dataEnum false with items, or true with an empty list, both pass.
                    dataEnum = this.booleanAdapter.fromJson(reader)
                    if (dataEnum == null) {
                        throw Util.unexpectedNull("dataEnum", "data_enum", reader)
                    }
                }
                6 -> {
                    // An empty array is accepted here; only a JSON null is rejected.
                    enumItems = this.enumItemsAdapter.fromJson(reader)
                    if (enumItems == null) {
                        throw Util.unexpectedNull("enumItems", "enum_items", reader)
                    }
                }
                7 -> {
                    required = this.booleanAdapter.fromJson(reader)
                    if (required == null) {
                        throw Util.unexpectedNull("required", "required", reader)
                    }
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Each required key is checked in field order after the object ends; if only required is
        // missing, every earlier check passes and the error comes from the last check, naming
        // required and its JSON key.
        if (slug == null) {
            throw Util.missingProperty("slug", "slug", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (description == null) {
            throw Util.missingProperty("description", "description", reader)
        }
        if (dataType == null) {
            throw Util.missingProperty("dataType", "data_type", reader)
        }
        if (dataFormat == null) {
            throw Util.missingProperty("dataFormat", "data_format", reader)
        }
        if (dataEnum == null) {
            throw Util.missingProperty("dataEnum", "data_enum", reader)
        }
        val dataEnum2 = dataEnum
        if (enumItems == null) {
            throw Util.missingProperty("enumItems", "enum_items", reader)
        }
        if (required == null) {
            throw Util.missingProperty("required", "required", reader)
        }
        return ApiTicketingProductOption(slug, name, description, dataType, dataFormat, dataEnum2, enumItems, required)
    }

    fun writeTicketingProductOption(writer: JsonWriter, option: ApiTicketingProductOption?) {
        // Throws on null input rather than writing a JSON null; wrap with nullSafe to allow null
        // output.
        if (option == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("slug")
        this.stringAdapter.toJson(writer, option.slug)
        writer.name("name")
        this.stringAdapter.toJson(writer, option.name)
        writer.name("description")
        this.stringAdapter.toJson(writer, option.description)
        writer.name("data_type")
        this.dataTypeAdapter.toJson(writer, option.dataType)
        writer.name("data_format")
        this.dataFormatAdapter.toJson(writer, option.dataFormat)
        writer.name("data_enum")
        this.booleanAdapter.toJson(writer, option.dataEnum)
        writer.name("enum_items")
        this.enumItemsAdapter.toJson(writer, option.enumItems)
        writer.name("required")
        this.booleanAdapter.toJson(writer, option.required)
        writer.endObject()
    }

    override fun toString(): String {
        // 47 is the exact label length: 21 for the prefix, 25 for the type name and 1 for the
        // parenthesis.
        return StringBuilder(47).apply {
            append("GeneratedJsonAdapter(")
            append("ApiTicketingProductOption")
            append(')')
        }.toString()
    }
}
