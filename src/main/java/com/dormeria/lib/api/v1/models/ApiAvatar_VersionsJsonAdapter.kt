package com.dormeria.lib.api.v1.models

import Ke.h_2
import Ke.m_2
import Ke.q_2
import Ke.t_2
import java.io.IOException

public class ApiAvatar_VersionsJsonAdapter(
  moshi: t_2,
) : h_2<ApiAvatar.Versions>() {
  private val options: m_2.b_2 = m_2.b_2.a("small",
      "medium", "large", "mini")

  /**
   * One adapter serves all four sizes; "small" is only the label it was created with.
   */
  private val imageDataAdapter: h_2<ApiAvatar.Versions.ImageData?> =
      moshi.f(ApiAvatar.Versions.ImageData::class.java, emptySet(), "small")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override fun i(writer: q_2, `value`: ApiAvatar.Versions?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeVersions(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override fun b(reader: m_2): ApiAvatar.Versions {
    // No size is required: each missing key leaves its field null, and a repeated key keeps the
    // last value read.
    var small: ApiAvatar.Versions.ImageData? = null
    var medium: ApiAvatar.Versions.ImageData? = null
    var large: ApiAvatar.Versions.ImageData? = null
    var mini: ApiAvatar.Versions.ImageData? = null
    reader.r()
    while (reader.x()) {
      when (reader.A0(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.K0()
          reader.K()
        }
        0 -> small = imageDataAdapter.b(reader)
        1 -> medium = imageDataAdapter.b(reader)
        2 -> large = imageDataAdapter.b(reader)
        3 -> mini = imageDataAdapter.b(reader)
      }
    }
    reader.y()
    return ApiAvatar.Versions(
        small = small,
        medium = medium,
        large = large,
        mini = mini
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeVersions(writer: q_2, `value`: ApiAvatar.Versions) {
    writer.n()
    writer.Z("small")
    imageDataAdapter.i(writer, value.small)
    writer.Z("medium")
    imageDataAdapter.i(writer, value.medium)
    writer.Z("large")
    imageDataAdapter.i(writer, value.large)
    writer.Z("mini")
    imageDataAdapter.i(writer, value.mini)
    writer.I()
  }

  /**
   * 40 = 21 for "GeneratedJsonAdapter(" + 18 for "ApiAvatar.Versions" + 1 for ")".
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiAvatar.Versions").append(')') }
}
