/*
 * Avatar model with an optional Versions that holds up to four optional image sizes, each needing
 * width, height and url. @JsonClass(generateAdapter = true) makes Moshi use the matching
 * JsonAdapter classes instead of reflection.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
@Deprecated("")
public data class ApiAvatar(
  public val versions: Versions?
) : Serializable {
  @JsonClass(generateAdapter = true)
  @Deprecated("")
  public data class Versions(
    public val small: ImageData?,
    public val medium: ImageData?,
    public val large: ImageData?,
    public val mini: ImageData?
  ) : Serializable {
    @JsonClass(generateAdapter = true)
    @Deprecated("")
    public data class ImageData(
      public val width: Int,
      public val height: Int,
      public val url: String
    ) : Serializable
  }
}
