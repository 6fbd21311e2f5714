/*
 * Converts the JSON object for ApiProvider.Features to and from the Kotlin class, mapping
 * snake_case keys such as "non_purchasable_personal_discounts" onto properties with different
 * names. fromJson accepts keys in any order. It matches each key against options by index and
 * passes the value to one of three child adapters, which are obtained from the Moshi instance at
 * construction. Twelve boolean flags are required and non-null, while referrals and
 * minimum_age_confirmation are optional nested objects read by their own adapters. writeFeatures
 * emits all fourteen keys in one fixed order, so the options list, the when branches and the
 * written names must stay aligned or values land in the wrong property.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiProvider.Features
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProvider_FeaturesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiProvider.Features>() {
  /**
   * Order matters here because selectName returns the position of the matched key, so "payment" is
   * 0 and "tickets" is 13, matching the branches in fromJson; a new key must be appended here and
   * given a branch with its new index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("payment",
      "service_credits", "non_purchasable_personal_discounts", "purchasable_personal_discounts",
      "promo_codes", "analytics_tracking", "user_email_required", "marketing_automation",
      "referrals", "minimum_age_confirmation", "newsletter", "receipts",
      "apply_for_non_purchasable_personal_discounts", "tickets")

  /**
   * This one adapter is reused for every boolean flag, not only paymentEnabled, for both reading
   * and writing.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "paymentEnabled")

  /**
   * Typed as nullable so that a referrals value that is missing or null can go straight into
   * Features without a null check.
   */
  private val referralsAdapter: JsonAdapter<Features.Referrals?> =
      moshi.adapter(Features.Referrals::class.java, emptySet(), "referrals")

  private val minimumAgeConfirmationAdapter: JsonAdapter<Features.MinimumAgeConfirmation?> =
      moshi.adapter(Features.MinimumAgeConfirmation::class.java, emptySet(), "minimumAgeConfirmation")

  /**
   * The capacity of 42 is the exact length of the result: 21 characters of prefix, 20 for the type
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiProvider.Features").append(')') }

  /**
   * Each local starts as null and stays null until its key is seen, which is how a missing key is
   * detected after the loop. If a key appears twice, the later value overwrites the earlier one.
   */
  public override fun fromJson(reader: JsonReader): Features {
    reader.beginObject()
    var paymentEnabled: Boolean? = null
    var serviceCreditsEnabled: Boolean? = null
    var concessionaryFaresEnabled: Boolean? = null
    var lanroDexEnabled: Boolean? = null
    var promoCodesEnabled: Boolean? = null
    var analyticsTracking: Boolean? = null
    var userEmailRequired: Boolean? = null
    var marketingAutomation: Boolean? = null
    var referrals: Features.Referrals? = null
    var confirmationRequired: Features.MinimumAgeConfirmation? = null
    var newsletterEnabled: Boolean? = null
    var receiptsEnabled: Boolean? = null
    var supportsApplyForConcessionaryFare: Boolean? = null
    var ticketsEnabled: Boolean? = null
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        -1 -> {
          // Any key not listed in options is consumed together with its value, so the reader is
          // left at the next name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for a required flag fails here, with an error naming both the
          // property and the JSON key, instead of later as a missing property.
          paymentEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "paymentEnabled", "payment", reader)
        }
        1 -> {
          serviceCreditsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "serviceCreditsEnabled", "service_credits", reader)
        }
        2 -> {
          concessionaryFaresEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "concessionaryFaresEnabled", "non_purchasable_personal_discounts", reader)
        }
        3 -> {
          lanroDexEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "lanroDexEnabled", "purchasable_personal_discounts", reader)
        }
        4 -> {
          promoCodesEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promoCodesEnabled",
              "promo_codes", reader)
        }
        5 -> {
          analyticsTracking = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("analyticsTracking",
              "analytics_tracking", reader)
        }
        6 -> {
          userEmailRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userEmailRequired",
              "user_email_required", reader)
        }
        7 -> {
          marketingAutomation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "marketingAutomation", "marketing_automation", reader)
        }
        8 -> {
          // There is no null check here: whatever the nested adapter returns, including null, is
          // kept, so referrals may be null in the result.
          referrals = referralsAdapter.fromJson(reader)
        }
        9 -> {
          confirmationRequired = minimumAgeConfirmationAdapter.fromJson(reader)
        }
        10 -> {
          newsletterEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newsletterEnabled",
              "newsletter", reader)
        }
        11 -> {
          receiptsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiptsEnabled",
              "receipts", reader)
        }
        12 -> {
          supportsApplyForConcessionaryFare = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "supportsApplyForConcessionaryFare", "apply_for_non_purchasable_personal_discounts",
              reader)
        }
        13 -> {
          ticketsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketsEnabled",
              "tickets", reader)
        }
      }
    }
    // endObject runs before the required checks, so a missing-property error is raised only after
    // the whole object has been consumed.
    reader.endObject()
    // Arguments are evaluated top to bottom, so only the first absent flag in this order is
    // reported. For example, {"payment": true, "tickets": true} fails on serviceCreditsEnabled
    // even though ten flags are missing.
    return Features(
        paymentEnabled = paymentEnabled ?: throw Util.missingProperty("paymentEnabled", "payment", reader),
        serviceCreditsEnabled = serviceCreditsEnabled ?: throw
            Util.missingProperty("serviceCreditsEnabled", "service_credits", reader),
        concessionaryFaresEnabled = concessionaryFaresEnabled ?: throw
            Util.missingProperty("concessionaryFaresEnabled", "non_purchasable_personal_discounts", reader),
        lanroDexEnabled = lanroDexEnabled ?: throw
            Util.missingProperty("lanroDexEnabled", "purchasable_personal_discounts", reader),
        promoCodesEnabled = promoCodesEnabled ?: throw Util.missingProperty("promoCodesEnabled",
            "promo_codes", reader),
        analyticsTracking = analyticsTracking ?: throw Util.missingProperty("analyticsTracking",
            "analytics_tracking", reader),
        userEmailRequired = userEmailRequired ?: throw Util.missingProperty("userEmailRequired",
            "user_email_required", reader),
        marketingAutomation = marketingAutomation ?: throw
            Util.missingProperty("marketingAutomation", "marketing_automation", reader),
        referrals = referrals,
        minimumAgeConfirmation = confirmationRequired,
        newsletterEnabled = newsletterEnabled ?: throw Util.missingProperty("newsletterEnabled",
            "newsletter", reader),
        receiptsEnabled = receiptsEnabled ?: throw Util.missingProperty("receiptsEnabled", "receipts",
            reader),
        supportsApplyForConcessionaryFare = supportsApplyForConcessionaryFare ?: throw
            Util.missingProperty("supportsApplyForConcessionaryFare",
            "apply_for_non_purchasable_personal_discounts", reader),
        ticketsEnabled = ticketsEnabled ?: throw Util.missingProperty("ticketsEnabled", "tickets", reader)
        )
  }

  @Suppress("UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, value: Features?): Unit = writeFeatures(writer, value)

  /**
   * A null Features fails at once, before beginObject, so nothing is written for it.
   */
  public fun writeFeatures(writer: JsonWriter, value_: Features?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // name is called for all fourteen keys in the order of options, so the output key order is
    // fixed whatever order the object was read in. Nested values go through the same child
    // adapters used for reading.
    writer.beginObject()

    writer.name("payment")
    booleanAdapter.toJson(writer, value_.paymentEnabled)

    writer.name("service_credits")
    booleanAdapter.toJson(writer, value_.serviceCreditsEnabled)

    writer.name("non_purchasable_personal_discounts")
    booleanAdapter.toJson(writer, value_.concessionaryFaresEnabled)

    writer.name("purchasable_personal_discounts")
    booleanAdapter.toJson(writer, value_.lanroDexEnabled)

    writer.name("promo_codes")
    booleanAdapter.toJson(writer, value_.promoCodesEnabled)

    writer.name("analytics_tracking")
    booleanAdapter.toJson(writer, value_.analyticsTracking)

    writer.name("user_email_required")
    booleanAdapter.toJson(writer, value_.userEmailRequired)

    writer.name("marketing_automation")
    booleanAdapter.toJson(writer, value_.marketingAutomation)

    // value_.referrals may be null here, and how that is written is left to referralsAdapter.
    writer.name("referrals")
    referralsAdapter.toJson(writer, value_.referrals)

    writer.name("minimum_age_confirmation")
    minimumAgeConfirmationAdapter.toJson(writer, value_.minimumAgeConfirmation)

    writer.name("newsletter")
    booleanAdapter.toJson(writer, value_.newsletterEnabled)

    writer.name("receipts")
    booleanAdapter.toJson(writer, value_.receiptsEnabled)

    writer.name("apply_for_non_purchasable_personal_discounts")
    booleanAdapter.toJson(writer, value_.supportsApplyForConcessionaryFare)

    writer.name("tickets")
    booleanAdapter.toJson(writer, value_.ticketsEnabled)

    writer.endObject()
  }
}
