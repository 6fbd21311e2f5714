package com.dormeria.lib.api.v1.models

import Ke.h_2
import Ke.m_2
import Ke.q_2
import Ke.t_2
import Me.b_2
import java.io.IOException

public class ApiAuthenticatedUserResponse_SelvaTecSupportDetailsJsonAdapter(
  moshi: t_2,
) : h_2<ApiAuthenticatedUserResponse.SelvaTecSupportDetails>() {
  /**
   * Indices 0 to 2 in this list must match the branches in b.
   */
  private val options: m_2.b_2 = m_2.b_2.a("email",
      "subject", "body")

  private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "email")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override
      fun i(writer: q_2, `value`: ApiAuthenticatedUserResponse.SelvaTecSupportDetails?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeDetails(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override
      fun b(reader: m_2): ApiAuthenticatedUserResponse.SelvaTecSupportDetails {
    var email: String? = null
    var subject: String? = null
    var body: String? = null
    reader.r()
    while (reader.x()) {
      when (reader.A0(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.K0()
          reader.K()
        }
        // All three keys are required. An explicit null fails here, and a missing key fails when
        // the object is built.
        0 -> email = stringAdapter.b(reader) ?: throw b_2.w("email", "email", reader)
        1 -> subject = stringAdapter.b(reader) ?: throw b_2.w("subject", "subject", reader)
        2 -> body = stringAdapter.b(reader) ?: throw b_2.w("body", "body", reader)
      }
    }
    reader.y()
    return ApiAuthenticatedUserResponse.SelvaTecSupportDetails(
        email = email ?: throw b_2.o("email", "email", reader),
        subject = subject ?: throw b_2.o("subject", "subject", reader),
        body = body ?: throw b_2.o("body", "body", reader)
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeDetails(writer: q_2,
      `value`: ApiAuthenticatedUserResponse.SelvaTecSupportDetails) {
    writer.n()
    writer.Z("email")
    stringAdapter.i(writer, value.email)
    writer.Z("subject")
    stringAdapter.i(writer, value.subject)
    writer.Z("body")
    stringAdapter.i(writer, value.body)
    writer.I()
  }

  /**
   * 71 = 21 for "GeneratedJsonAdapter(" + 49 for the qualified type name + 1 for ")".
   */
  public override fun toString(): String = buildString(71) {
    append("GeneratedJsonAdapter(").append("ApiAuthenticatedUserResponse.SelvaTecSupportDetails")
        .append(')') }
}
