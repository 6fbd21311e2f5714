/*
 * Converts ApiAuthenticatedUserResponse to and from JSON through Moshi. The constructor looks up
 * one adapter per value type once, and both directions reuse them. The nested email, support
 * details and additional data objects are handed to their own adapters. fromJson walks the object
 * key by key and dispatches on the index that options gives each name. It stores what it finds in
 * nullable locals and builds the response only at the end, so required values are checked after
 * the whole object has been read. toJson rejects a null root and passes the rest to writeResponse,
 * which writes all nineteen keys in the same order as options.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

public class ApiAuthenticatedUserResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiAuthenticatedUserResponse>() {
  /**
   * JSON key names in the order that fromJson's branch numbers expect. selectName returns a key's
   * position in this list, so "version" yields 4 and is read by the branch for 4, while a name not
   * listed yields -1. Inserting or reordering a key means renumbering every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "first_name", "last_name", "registered", "version", "phone_number", "analytics_tracking",
      "email", "current_terms_accepted", "minimum_age_confirmed", "referring_user_set",
      "referral_code", "remaining_referrals", "allow_marketing", "airship_named_user_id",
      "selvatec_customer_set", "selvatec_support_details", "unique_customer_id", "additional_data")

  /**
   * The last argument only labels the property in Moshi's error messages. This one adapter also
   * reads and writes phone_number, since both keys are required strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by every optional string key. It uses the same String lookup as stringAdapter but is
   * typed to allow null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  /**
   * Looked up by the primitive boolean type and used for the five required flags.
   * nullableBooleanAdapter below uses the boxed type for the two optional ones.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "registered")

  /**
   * Primitive int, used for version. remaining_referrals, which may be null, goes through
   * nullableIntAdapter instead.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "version")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "analyticsTracking")

  private val emailAdapter: JsonAdapter<ApiEmail?> = moshi.adapter(ApiEmail::class.java, emptySet(),
      "email")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "remainingReferrals")

  private val selvaTecSupportDetailsAdapter:
      JsonAdapter<ApiAuthenticatedUserResponse.SelvaTecSupportDetails?> =
      moshi.adapter(ApiAuthenticatedUserResponse.SelvaTecSupportDetails::class.java, emptySet(),
      "selvatecSupportDetails")

  private val additionalDataAdapter: JsonAdapter<ApiAdditionalData?> =
      moshi.adapter(ApiAdditionalData::class.java, emptySet(), "additionalData")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, `value`: ApiAuthenticatedUserResponse?) {
    // A null root is never written here. Callers that need to write null must use the adapter's
    // nullSafe() wrapper, which handles null before calling toJson.
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeResponse(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): ApiAuthenticatedUserResponse {
    // Each local stays null until its key is read, and for required fields that null later means
    // the key was absent. If a key appears twice, the later value overwrites the earlier one.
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
    // Fails unless the next token opens an object. The matching endObject after the loop consumes
    // the closing brace.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue skips a whole nested object or array as well, so unknown keys of any shape
          // are ignored.
          reader.skipValue()
        }
        // A required key present with a JSON null fails here at once through unexpectedNull, which
        // names both the Kotlin property and the JSON key. A required key that is absent is caught
        // only after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // For optional keys an explicit null and a missing key both leave null, so the two cases
        // cannot be told apart afterwards.
        1 -> firstName = nullableStringAdapter.fromJson(reader)
        2 -> lastName = nullableStringAdapter.fromJson(reader)
        3 -> registered = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("registered", "registered",
            reader)
        4 -> version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
        // phone_number reuses stringAdapter and, like id, rejects an explicit null.
        5 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phoneNumber", "phone_number",
            reader)
        6 -> analyticsTracking = nullableBooleanAdapter.fromJson(reader)
        // Nested objects go to their own adapters. A JSON null here simply leaves email null.
        7 -> email = emailAdapter.fromJson(reader)
        8 -> currentTermsAccepted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentTermsAccepted", "current_terms_accepted", reader)
        9 -> minimumAgeConfirmed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimumAgeConfirmed", "minimum_age_confirmed", reader)
        10 -> referringUserSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("referringUserSet", "referring_user_set", reader)
        11 -> referralCode = nullableStringAdapter.fromJson(reader)
        // remaining_referrals is optional, so a null or an absent key leaves it null; no range is
        // checked on its value.
        12 -> remainingReferrals = nullableIntAdapter.fromJson(reader)
        13 -> allowMarketing = nullableBooleanAdapter.fromJson(reader)
        14 -> airshipNamedUserId = nullableStringAdapter.fromJson(reader)
        15 -> selvatecCustomerSet = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selvatecCustomerSet", "selvatec_customer_set", reader)
        16 -> selvatecSupportDetails = selvaTecSupportDetailsAdapter.fromJson(reader)
        17 -> uniqueCustomerId = nullableStringAdapter.fromJson(reader)
        18 -> additionalData = additionalDataAdapter.fromJson(reader)
      }
    }
    // Named arguments are evaluated in the order written, so the first required value missing in
    // that order is the one reported. For example, {"id":"a","registered":true} fails on version,
    // not on phone_number.
    reader.endObject()
    // Eight fields are required: id, registered, version, phone_number, current_terms_accepted,
    // minimum_age_confirmed, referring_user_set and selvatec_customer_set. If any of them is still
    // null here, the whole read fails.
    return ApiAuthenticatedUserResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        firstName = firstName,
        lastName = lastName,
        registered = registered ?: throw Util.missingProperty("registered", "registered",
            reader),
        version = version ?: throw Util.missingProperty("version", "version", reader),
        phoneNumber = phoneNumber ?: throw Util.missingProperty("phoneNumber", "phone_number",
            reader),
        analyticsTracking = analyticsTracking,
        email = email,
        currentTermsAccepted = currentTermsAccepted ?: throw Util.missingProperty("currentTermsAccepted", "current_terms_accepted", reader),
        minimumAgeConfirmed = minimumAgeConfirmed ?: throw Util.missingProperty("minimumAgeConfirmed", "minimum_age_confirmed", reader),
        referringUserSet = referringUserSet ?: throw Util.missingProperty("referringUserSet", "referring_user_set",
            reader),
        referralCode = referralCode,
        remainingReferrals = remainingReferrals,
        allowMarketing = allowMarketing,
        airshipNamedUserId = airshipNamedUserId,
        selvatecCustomerSet = selvatecCustomerSet ?: throw Util.missingProperty("selvatecCustomerSet", "selvatec_customer_set", reader),
        selvatecSupportDetails = selvatecSupportDetails,
        uniqueCustomerId = uniqueCustomerId,
        additionalData = additionalData
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeResponse(writer: JsonWriter, `value`: ApiAuthenticatedUserResponse) {
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("first_name")
    nullableStringAdapter.toJson(writer, value.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value.lastName)
    writer.name("registered")
    booleanAdapter.toJson(writer, value.registered)
    writer.name("version")
    intAdapter.toJson(writer, value.version)
    writer.name("phone_number")
    stringAdapter.toJson(writer, value.phoneNumber)
    writer.name("analytics_tracking")
    nullableBooleanAdapter.toJson(writer, value.analyticsTracking)
    writer.name("email")
    emailAdapter.toJson(writer, value.email)
    writer.name("current_terms_accepted")
    booleanAdapter.toJson(writer, value.currentTermsAccepted)
    writer.name("minimum_age_confirmed")
    booleanAdapter.toJson(writer, value.minimumAgeConfirmed)
    writer.name("referring_user_set")
    booleanAdapter.toJson(writer, value.referringUserSet)
    writer.name("referral_code")
    nullableStringAdapter.toJson(writer, value.referralCode)
    writer.name("remaining_referrals")
    nullableIntAdapter.toJson(writer, value.remainingReferrals)
    writer.name("allow_marketing")
    nullableBooleanAdapter.toJson(writer, value.allowMarketing)
    writer.name("airship_named_user_id")
    nullableStringAdapter.toJson(writer, value.airshipNamedUserId)
    writer.name("selvatec_customer_set")
    booleanAdapter.toJson(writer, value.selvatecCustomerSet)
    writer.name("selvatec_support_details")
    selvaTecSupportDetailsAdapter.toJson(writer, value.selvatecSupportDetails)
    writer.name("unique_customer_id")
    nullableStringAdapter.toJson(writer, value.uniqueCustomerId)
    writer.name("additional_data")
    additionalDataAdapter.toJson(writer, value.additionalData)
    // Closing the object balances beginObject; leaving it open would leave the enclosing JSON
    // document incomplete.
    writer.endObject()
  }

  /**
   * buildString's 50 is the starting capacity and equals the length of the result,
   * GeneratedJsonAdapter(ApiAuthenticatedUserResponse).
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ApiAuthenticatedUserResponse").append(')') }
}
