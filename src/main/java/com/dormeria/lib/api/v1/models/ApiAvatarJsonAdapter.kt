package com.dormeria.lib.api.v1.models

import Ke.h_2
import Ke.m_2
import Ke.q_2
import Ke.t_2
import java.io.IOException

public class ApiAvatarJsonAdapter(
  moshi: t_2,
) : h_2<ApiAvatar>() {
  private val options: m_2.b_2 = m_2.b_2.a("versions")

  private val versionsAdapter: h_2<ApiAvatar.Versions?> =
      moshi.f(ApiAvatar.Versions::class.java, emptySet(), "versions")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override fun i(writer: q_2, `value`: ApiAvatar?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeAvatar(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override fun b(reader: m_2): ApiAvatar {
    // The only field is optional, so an empty object, or one holding only unknown keys, still
    // yields an ApiAvatar with null versions.
    var versions: ApiAvatar.Versions? = null
    reader.r()
    while (reader.x()) {
      when (reader.A0(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.K0()
          reader.K()
        }
        0 -> versions = versionsAdapter.b(reader)
      }
    }
    reader.y()
    return ApiAvatar(
        versions = versions
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeAvatar(writer: q_2, `value`: ApiAvatar) {
    writer.n()
    writer.Z("versions")
    versionsAdapter.i(writer, value.versions)
    writer.I()
  }

  /**
   * 31 = 21 for "GeneratedJsonAdapter(" + 9 for "ApiAvatar" + 1 for ")".
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ApiAvatar").append(')') }
}
