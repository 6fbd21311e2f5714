package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/**
 * An option of a ticketing product, read and written by ApiTicketingProductOptionJsonAdapter. No file
 * names a data type, data format or enum item yet, so those types hold none.
 */
@JsonClass(generateAdapter = true)
data class ApiTicketingProductOption(
    val slug: String,
    val name: String,
    val description: String,
    val dataType: DataType,
    val dataFormat: DataFormat,
    val dataEnum: Boolean,
    val enumItems: List<EnumItem>,
    val required: Boolean,
) {
    enum class DataType
    enum class DataFormat
    class EnumItem
}
