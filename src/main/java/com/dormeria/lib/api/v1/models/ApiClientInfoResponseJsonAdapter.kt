/*
 * Converts between ApiClientInfoResponse and a JSON object with snake_case keys, in both
 * directions, through two shared String adapters. fromJson walks the object once, sends each key
 * by its position in options into a local variable, and builds the response only after endObject.
 * toJson writes all fifteen keys in a fixed order. The four URLs handled by distributionUrlAdapter
 * are required and must not be null. The eleven fields handled by helpUrlAdapter may be null or
 * absent.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiClientInfoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiClientInfoResponse>() {

  /**
   * Order matters here. selectName returns the position of the matched key in this list, so 0 is
   * distribution_url and 14 is how_it_works, and the when branches in fromJson depend on exactly
   * these positions. Inserting a name here shifts every later branch.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("distribution_url", "terms_of_service_url", "privacy_policy_url",
      "imprint_url", "help_url", "support_email", "support_website_url", "support_phone_number",
      "sms_support_number", "headline", "description", "price_info", "validity", "footer", "how_it_works")

  /**
   * This non-null String adapter is shared by all four required URL fields, for both reading and
   * writing.
   */
  private val distributionUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "distributionUrl")

  /**
   * The eleven optional fields share this adapter. Its declared type admits null, so a JSON null
   * is stored rather than rejected.
   */
  private val helpUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "helpUrl")

  /**
   * Each local starts as null. After the loop, null means the key never appeared or, for an
   * optional field, that it held JSON null. If a key repeats, the later value overwrites the
   * earlier one.
   */
  override fun fromJson(reader: JsonReader): ApiClientInfoResponse {
    reader.beginObject()
    var distributionUrl: String? = null
    var termsOfServiceUrl: String? = null
    var privacyPolicyUrl: String? = null
    var imprintUrl: String? = null
    var helpUrl: String? = null
    var supportEmail: String? = null
    var supportWebsiteUrl: String? = null
    var supportPhoneNumber: String? = null
    var smsSupportNumber: String? = null
    var headline: String? = null
    var description: String? = null
    var priceInfo: String? = null
    var validity: String? = null
    var footer: String? = null
    var howItWorks: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A required key that holds JSON null fails at once with unexpectedNull. This is a
        // different error from the missingProperty raised later when the key is absent altogether.
        0 -> distributionUrl = distributionUrlAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("distributionUrl", "distribution_url", reader)
        1 -> termsOfServiceUrl = distributionUrlAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("termsOfServiceUrl", "terms_of_service_url", reader)
        2 -> privacyPolicyUrl = distributionUrlAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("privacyPolicyUrl", "privacy_policy_url", reader)
        3 -> imprintUrl = distributionUrlAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("imprintUrl", "imprint_url", reader)
        // Optional fields take whatever the adapter returns, null included, with no check.
        4 -> helpUrl = helpUrlAdapter.fromJson(reader)
        5 -> supportEmail = helpUrlAdapter.fromJson(reader)
        6 -> supportWebsiteUrl = helpUrlAdapter.fromJson(reader)
        7 -> supportPhoneNumber = helpUrlAdapter.fromJson(reader)
        8 -> smsSupportNumber = helpUrlAdapter.fromJson(reader)
        9 -> headline = helpUrlAdapter.fromJson(reader)
        10 -> description = helpUrlAdapter.fromJson(reader)
        11 -> priceInfo = helpUrlAdapter.fromJson(reader)
        12 -> validity = helpUrlAdapter.fromJson(reader)
        13 -> footer = helpUrlAdapter.fromJson(reader)
        14 -> howItWorks = helpUrlAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are consumed together with their values, nested or not, so extra
          // fields in the input do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The four required keys are checked for presence only here, after the whole object is
    // consumed, and in declaration order. For example, an object holding only distribution_url
    // fails with missingProperty for terms_of_service_url. An object holding only the four
    // required keys succeeds, with every optional field left null.
    return ApiClientInfoResponse(
        distributionUrl = distributionUrl ?: throw Util.missingProperty("distributionUrl",
            "distribution_url", reader),
        termsOfServiceUrl = termsOfServiceUrl ?: throw Util.missingProperty("termsOfServiceUrl",
            "terms_of_service_url", reader),
        privacyPolicyUrl = privacyPolicyUrl ?: throw Util.missingProperty("privacyPolicyUrl",
            "privacy_policy_url", reader),
        imprintUrl = imprintUrl ?: throw Util.missingProperty("imprintUrl", "imprint_url", reader),
        helpUrl = helpUrl,
        supportEmail = supportEmail,
        supportWebsiteUrl = supportWebsiteUrl,
        supportPhoneNumber = supportPhoneNumber,
        smsSupportNumber = smsSupportNumber,
        headline = headline,
        description = description,
        priceInfo = priceInfo,
        validity = validity,
        footer = footer,
        howItWorks = howItWorks,
    )
  }

  /**
   * Writes the required four keys first, then the optional ones, in the same order as options. The
   * null check covers only the response itself, not its optional fields.
   */
  override fun toJson(writer: JsonWriter, value_: ApiClientInfoResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("distribution_url")
    distributionUrlAdapter.toJson(writer, value_.distributionUrl)
    writer.name("terms_of_service_url")
    distributionUrlAdapter.toJson(writer, value_.termsOfServiceUrl)
    writer.name("privacy_policy_url")
    distributionUrlAdapter.toJson(writer, value_.privacyPolicyUrl)
    writer.name("imprint_url")
    distributionUrlAdapter.toJson(writer, value_.imprintUrl)
    writer.name("help_url")
    helpUrlAdapter.toJson(writer, value_.helpUrl)
    writer.name("support_email")
    helpUrlAdapter.toJson(writer, value_.supportEmail)
    writer.name("support_website_url")
    helpUrlAdapter.toJson(writer, value_.supportWebsiteUrl)
    writer.name("support_phone_number")
    helpUrlAdapter.toJson(writer, value_.supportPhoneNumber)
    writer.name("sms_support_number")
    helpUrlAdapter.toJson(writer, value_.smsSupportNumber)
    writer.name("headline")
    helpUrlAdapter.toJson(writer, value_.headline)
    writer.name("description")
    helpUrlAdapter.toJson(writer, value_.description)
    writer.name("price_info")
    helpUrlAdapter.toJson(writer, value_.priceInfo)
    writer.name("validity")
    helpUrlAdapter.toJson(writer, value_.validity)
    writer.name("footer")
    helpUrlAdapter.toJson(writer, value_.footer)
    writer.name("how_it_works")
    helpUrlAdapter.toJson(writer, value_.howItWorks)
    writer.endObject()
  }

  /**
   * The capacity of 43 equals the label length: 21 for the prefix, 21 for the class name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ApiClientInfoResponse").append(')')
  }
}
