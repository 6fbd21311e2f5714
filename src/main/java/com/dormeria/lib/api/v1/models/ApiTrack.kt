package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/** No member of it is read yet: its JSON content is skipped (ApiTrackJsonAdapter). */
@JsonClass(generateAdapter = true)
class ApiTrack
