package com.dormeria.feature.ride.creation.search.repositories

import com.squareup.moshi.JsonClass

/** A saved place: the name the user gave it, the place's own title and subtitle, and its place id. */
@JsonClass(generateAdapter = true)
data class AddressFavorite(
    val name: String,
    val title: String,
    val subtitle: String,
    val placeId: String,
)
