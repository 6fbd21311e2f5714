package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * API data format that MAY contain pagination information in the meta field
 */
@JsonClass(generateAdapter = true)
@Deprecated("We should not put metadata of the response in the body. Import ApiList instead")
public data class ApiBody<T>(val data: T, val meta: Meta? = null) {
    /**
     * When meta is present, both of its fields are required. Meta itself may be absent, and then
     * it defaults to null.
     */
    @JsonClass(generateAdapter = true)
    @Deprecated("We should not put metadata of the response in the body. Import ApiList instead")
    public data class Meta(
        val page: Int,
        /**
         * Returns when the current page is the last page
         */
        @Json(name = "last_page")
        val lastPage: Boolean
    )
}
