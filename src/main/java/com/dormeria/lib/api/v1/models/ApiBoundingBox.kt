package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/**
 * A bounding box defined by the [min] and [max] point.
 */
@JsonClass(generateAdapter = true)
@Deprecated("use axis aligned bounding box")
public data class ApiBoundingBox(
    val min: ApiPoint,
    val max: ApiPoint
)
