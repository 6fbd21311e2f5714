package com.dormeria.lib.api.v1.models

import Ke.h_2
import Ke.m_2
import Ke.q_2
import Ke.t_2
import Me.b_2
import java.io.IOException

public class ApiAuthenticatedUserResponseJsonAdapter(
  moshi: t_2,
) : h_2<ApiAuthenticatedUserResponse>() {
  /**
   * Each name's position in this list is the index the read loop switches on, so inserting or
   * reordering a name means renumbering every branch after it.
   */
  private val options: m_2.b_2 = m_2.b_2.a("id",
      "first_name", "last_name", "registered", "version", "phone_number", "analytics_tracking",
      "email", "current_terms_accepted", "minimum_age_confirmed", "referring_user_set",
      "referral_code", "remaining_referrals", "allow_marketing", "airship_named_user_id",
      "selvatec_customer_set", "selvatec_support_details", "unique_customer_id", "additional_data")

  /**
   * There is one adapter per value type, shared by every property of that type, so id and
   * phone_number both use this one; the trailing label is only the one passed when it was created.
   */
  private val stringAdapter: h_2<String> = moshi.f(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: h_2<String?> = moshi.f(String::class.java, emptySet(),
      "firstName")

  private val booleanAdapter: h_2<Boolean> = moshi.f(Boolean::class.javaPrimitiveType!!,
      emptySet(), "registered")

  private val intAdapter: h_2<Int> = moshi.f(Int::class.javaPrimitiveType!!, emptySet(),
      "version")

  private val nullableBooleanAdapter: h_2<Boolean?> = moshi.f(Boolean::class.javaObjectType,
      emptySet(), "analyticsTracking")

  private val emailAdapter: h_2<ApiEmail?> = moshi.f(ApiEmail::class.java, emptySet(),
      "email")

  private val nullableIntAdapter: h_2<Int?> = moshi.f(Int::class.javaObjectType, emptySet(),
      "remainingReferrals")

  private val selvaTecSupportDetailsAdapter:
      h_2<ApiAuthenticatedUserResponse.SelvaTecSupportDetails?> =
      moshi.f(ApiAuthenticatedUserResponse.SelvaTecSupportDetails::class.java, emptySet(),
      "selvatecSupportDetails")

  private val additionalDataAdapter: h_2<ApiAdditionalData?> =
      moshi.f(ApiAdditionalData::class.java, emptySet(), "additionalData")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override fun i(writer: q_2, `value`: ApiAuthenticatedUserResponse?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeResponse(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override fun b(reader: m_2): ApiAuthenticatedUserResponse {
    // Every local starts as null, so after the loop null means the key never appeared. Required
    // fields are checked only when the object is built.
    var id: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var registered: Boolean? = null
    var version: Int? = null
    var phoneNumber: String? = null
    var analyticsTracking: Boolean? = null
    var email: ApiEmail? = null
    var currentTermsAccepted: Boolean? = null
    var minimumAgeConfirmed: Boolean? = null
    var referringUserSet: Boolean? = null
    var referralCode: String? = null
    var remainingReferrals: Int? = null
    var allowMarketing: Boolean? = null
    var airshipNamedUserId: String? = null
    var selvatecCustomerSet: Boolean? = null
    var selvatecSupportDetails: ApiAuthenticatedUserResponse.SelvaTecSupportDetails? = null
    var uniqueCustomerId: String? = null
    var additionalData: ApiAdditionalData? = null
    reader.r()
    while (reader.x()) {
      when (reader.A0(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.K0()
          reader.K()
        }
        // A required key that is present but null fails here, separately from the missing-key
        // check after the loop. A repeated key overwrites the earlier value, so the last one read
        // wins.
        0 -> id = stringAdapter.b(reader) ?: throw b_2.w("id", "id", reader)
        // An optional field keeps whatever the nullable adapter returns, and stays null if its key
        // is absent.
        1 -> firstName = nullableStringAdapter.b(reader)
        2 -> lastName = nullableStringAdapter.b(reader)
        3 -> registered = booleanAdapter.b(reader) ?: throw b_2.w("registered", "registered",
            reader)
        4 -> version = intAdapter.b(reader) ?: throw b_2.w("version", "version", reader)
        5 -> phoneNumber = stringAdapter.b(reader) ?: throw b_2.w("phoneNumber", "phone_number",
            reader)
        6 -> analyticsTracking = nullableBooleanAdapter.b(reader)
        7 -> email = emailAdapter.b(reader)
        8 -> currentTermsAccepted = booleanAdapter.b(reader) ?: throw b_2.w("currentTermsAccepted", "current_terms_accepted", reader)
        9 -> minimumAgeConfirmed = booleanAdapter.b(reader) ?: throw b_2.w("minimumAgeConfirmed", "minimum_age_confirmed", reader)
        10 -> referringUserSet = booleanAdapter.b(reader) ?: throw b_2.w("referringUserSet", "referring_user_set", reader)
        11 -> referralCode = nullableStringAdapter.b(reader)
        12 -> remainingReferrals = nullableIntAdapter.b(reader)
        13 -> allowMarketing = nullableBooleanAdapter.b(reader)
        14 -> airshipNamedUserId = nullableStringAdapter.b(reader)
        15 -> selvatecCustomerSet = booleanAdapter.b(reader) ?: throw b_2.w("selvatecCustomerSet", "selvatec_customer_set", reader)
        16 -> selvatecSupportDetails = selvaTecSupportDetailsAdapter.b(reader)
        17 -> uniqueCustomerId = nullableStringAdapter.b(reader)
        18 -> additionalData = additionalDataAdapter.b(reader)
      }
    }
    reader.y()
    // Eight fields are required: id, registered, version, phone_number, current_terms_accepted,
    // minimum_age_confirmed, referring_user_set and selvatec_customer_set. If any of them is still
    // null here, the whole read fails.
    return ApiAuthenticatedUserResponse(
        id = id ?: throw b_2.o("id", "id", reader),
        firstName = firstName,
        lastName = lastName,
        registered = registered ?: throw b_2.o("registered", "registered",
            reader),
        version = version ?: throw b_2.o("version", "version", reader),
        phoneNumber = phoneNumber ?: throw b_2.o("phoneNumber", "phone_number",
            reader),
        analyticsTracking = analyticsTracking,
        email = email,
        currentTermsAccepted = currentTermsAccepted ?: throw b_2.o("currentTermsAccepted", "current_terms_accepted", reader),
        minimumAgeConfirmed = minimumAgeConfirmed ?: throw b_2.o("minimumAgeConfirmed", "minimum_age_confirmed", reader),
        referringUserSet = referringUserSet ?: throw b_2.o("referringUserSet", "referring_user_set",
            reader),
        referralCode = referralCode,
        remainingReferrals = remainingReferrals,
        allowMarketing = allowMarketing,
        airshipNamedUserId = airshipNamedUserId,
        selvatecCustomerSet = selvatecCustomerSet ?: throw b_2.o("selvatecCustomerSet", "selvatec_customer_set", reader),
        selvatecSupportDetails = selvatecSupportDetails,
        uniqueCustomerId = uniqueCustomerId,
        additionalData = additionalData
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeResponse(writer: q_2, `value`: ApiAuthenticatedUserResponse) {
    // Writes all nineteen keys in a fixed order, including the optional ones, so the output always
    // carries every name in the options list.
    writer.n()
    writer.Z("id")
    stringAdapter.i(writer, value.id)
    writer.Z("first_name")
    nullableStringAdapter.i(writer, value.firstName)
    writer.Z("last_name")
    nullableStringAdapter.i(writer, value.lastName)
    writer.Z("registered")
    booleanAdapter.i(writer, value.registered)
    writer.Z("version")
    intAdapter.i(writer, value.version)
    writer.Z("phone_number")
    stringAdapter.i(writer, value.phoneNumber)
    writer.Z("analytics_tracking")
    nullableBooleanAdapter.i(writer, value.analyticsTracking)
    writer.Z("email")
    emailAdapter.i(writer, value.email)
    writer.Z("current_terms_accepted")
    booleanAdapter.i(writer, value.currentTermsAccepted)
    writer.Z("minimum_age_confirmed")
    booleanAdapter.i(writer, value.minimumAgeConfirmed)
    writer.Z("referring_user_set")
    booleanAdapter.i(writer, value.referringUserSet)
    writer.Z("referral_code")
    nullableStringAdapter.i(writer, value.referralCode)
    writer.Z("remaining_referrals")
    nullableIntAdapter.i(writer, value.remainingReferrals)
    writer.Z("allow_marketing")
    nullableBooleanAdapter.i(writer, value.allowMarketing)
    writer.Z("airship_named_user_id")
    nullableStringAdapter.i(writer, value.airshipNamedUserId)
    writer.Z("selvatec_customer_set")
    booleanAdapter.i(writer, value.selvatecCustomerSet)
    writer.Z("selvatec_support_details")
    selvaTecSupportDetailsAdapter.i(writer, value.selvatecSupportDetails)
    writer.Z("unique_customer_id")
    nullableStringAdapter.i(writer, value.uniqueCustomerId)
    writer.Z("additional_data")
    additionalDataAdapter.i(writer, value.additionalData)
    writer.I()
  }

  /**
   * A capacity of 50 is exact: 21 characters for "GeneratedJsonAdapter(", 28 for
   * "ApiAuthenticatedUserResponse" and 1 for ")".
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ApiAuthenticatedUserResponse").append(')') }
}
