/*
 * Turns personal discounts from the API into UI text as a title plus an optional subtitle. Each
 * public entry point filters discounts by origin. It then dispatches on the validity type to a
 * builder. The builder makes the title from the name, adding the remaining uses when those are
 * counted, and makes the subtitle by stacking an expiry date line over a benefit line. Two
 * parallel method sets handle ApiPersonalDiscount and ApiPersonalDiscountResponse, and they differ
 * only in the non-null assertions on the response enums and the extra convert step on dates. When
 * required fields are missing, the builder logs an error and falls back to the plain name with the
 * benefit.
 */
package app.payment3

import api.models.ApiPersonalDiscount
import app.datetime.convert
import app.logging.Logger
import payment.Money
import app.resources2.ResourceIds
import text.UiText
import app.time.TimeFormatter3
import app.time.TimeFormatter3.DateStyle
import app.time.TimeProvider
import app.util.combine
import app.util.combineThree
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse

/**
 * This class does the heat lifting when it comes to display some human readable text for a personal discount on the ui. Just invoke
 * one of the top level entry point functions, such as [LanroDexFormatter.describeDiscounts]
 */
class DiscountDescriber(
  private val timeFormatter: TimeFormatter3,
  private val timeProvider: TimeProvider,
  private val formatMoneyAction: FormatMoneyAction,
) : LanroDexFormatter {

  /**
   * Merges two optional lines into one subtitle, so callers never get a blank line or a stray
   * separator. The result is null only when both inputs are null; with one present, that one is
   * returned unchanged.
   */
  private fun joinLines(first: UiText?, second: UiText?): UiText? {
    return if (first == null && second == null) {
      null
    } else if (first == null) {
      second
    } else if (second == null) {
      first
    } else {
      // With both present, the first line sits above the second, e.g. "valid until X" on top and
      // "10% off" below.
      UiText.fromString("%s\n%s", first, second)
    }
  }

  /**
   * Picks the resource and the matching amount field for the benefit type. The result is null when
   * that field is missing or the type is UNSUPPORTED, which leaves the subtitle without a benefit
   * line.
   */
  private fun describeBenefit(discount: ApiPersonalDiscount) = when (discount.benefitType) {
    ApiPersonalDiscount.BenefitType.ABSOLUTE -> {
      // Money amounts are built from the API amount and currency and rendered through
      // formatMoneyAction before being inserted into the resource.
      discount.absoluteAmount?.let { amount ->
        UiText.fromResource(ResourceIds.absoluteDiscount, formatMoneyAction.format(Money(amount.amount, amount.currency)))
      }
    }
    ApiPersonalDiscount.BenefitType.RELATIVE -> {
      // The relative value is passed as an Int via toInt(), so a fractional value loses its
      // fraction, e.g. 12.5 becomes 12.
      discount.relativeValue?.let { n ->
        UiText.fromResource(ResourceIds.relativeDiscount, n.toInt())
      }
    }
    ApiPersonalDiscount.BenefitType.FIXED_PER_PASSENGER -> {
      discount.fixedPerPassengerAmount?.let { amount ->
        UiText.fromResource(ResourceIds.fixedPerPassengerDiscount, formatMoneyAction.format(Money(amount.amount, amount.currency)))
      }
    }
    ApiPersonalDiscount.BenefitType.FIXED_PER_RIDE -> {
      discount.fixedPerRideAmount?.let { amount ->
        UiText.fromResource(ResourceIds.fixedPerRideDiscount, formatMoneyAction.format(Money(amount.amount, amount.currency)))
      }
    }
    // Unsupported benefits produce no line at all rather than an error.
    ApiPersonalDiscount.BenefitType.UNSUPPORTED -> {
      null
    }
  }

  /**
   * Mirrors describeBenefit for the response model. The benefit type is asserted non-null, so a
   * response without one throws here.
   */
  private fun describeResponseBenefit(discount: ApiPersonalDiscountResponse) = when (discount.benefitType!!) {
    ApiPersonalDiscountResponse.BenefitType.ABSOLUTE -> {
      discount.absoluteAmount?.let { amount ->
        UiText.fromResource(ResourceIds.absoluteDiscount, formatMoneyAction.format(Money(amount.amount, amount.currency)))
      }
    }
    ApiPersonalDiscountResponse.BenefitType.RELATIVE -> {
      discount.relativeValue?.let { n ->
        UiText.fromResource(ResourceIds.relativeDiscount, n.toInt())
      }
    }
    ApiPersonalDiscountResponse.BenefitType.FIXED_PER_PASSENGER -> {
      discount.fixedPerPassengerAmount?.let { amount ->
        UiText.fromResource(ResourceIds.fixedPerPassengerDiscount, formatMoneyAction.format(Money(amount.amount, amount.currency)))
      }
    }
    ApiPersonalDiscountResponse.BenefitType.FIXED_PER_RIDE -> {
      discount.fixedPerRideAmount?.let { amount ->
        UiText.fromResource(ResourceIds.fixedPerRideDiscount, formatMoneyAction.format(Money(amount.amount, amount.currency)))
      }
    }
    ApiPersonalDiscountResponse.BenefitType.UNSUPPORTED -> {
      null
    }
  }

  /**
   * Builds a TIME discount. The title uses the time-title resource, and the subtitle is the expiry
   * date in the system zone with DATE_MEDIUM style, stacked above the benefit.
   */
  private fun describeTimeValidity(discount: ApiPersonalDiscount): Pair<UiText, UiText?> {
    // Only logs; execution continues so the fallback below can still show something.
    if (discount.validUntil == null) {
      Logger.error(discount, "Backend sends us `validUntil` null, but it is required for an TIME based discount")
    }
    // A missing validUntil falls back to the raw name as title and the bare benefit as subtitle.
    return discount.validUntil?.let {
      val title = UiText.fromResource(ResourceIds.timeDiscountTitle, discount.name)
      val subtitle = UiText.fromResource(ResourceIds.discountValidUntil, timeFormatter.format(it.convert(), timeProvider.systemZoneId(), DateStyle.DATE_MEDIUM))
      title to joinLines(subtitle, describeBenefit(discount))
    } ?: (UiText.fromString(discount.name) to describeBenefit(discount))
  }

  /**
   * Same as describeTimeValidity, except validUntil goes straight to the formatter without
   * convert().
   */
  private fun describeResponseTimeValidity(discount: ApiPersonalDiscountResponse): Pair<UiText, UiText?> {
    if (discount.validUntil == null) {
      Logger.error(discount, "Backend sends us `validUntil` null, but it is required for an TIME based discount")
    }
    return discount.validUntil?.let {
      val title = UiText.fromResource(ResourceIds.timeDiscountTitle, discount.name)
      val subtitle = UiText.fromResource(ResourceIds.discountValidUntil, timeFormatter.format(it, timeProvider.systemZoneId(), DateStyle.DATE_MEDIUM))
      title to joinLines(subtitle, describeResponseBenefit(discount))
    } ?: (UiText.fromString(discount.name) to describeResponseBenefit(discount))
  }

  /**
   * Builds a USAGE discount. Its title shows the remaining uses, and its subtitle is just the
   * benefit, with no date line.
   */
  private fun describeUsageValidity(discount: ApiPersonalDiscount): Pair<UiText, UiText?> {
    if (discount.usages == null || discount.maximumUsages == null) {
      Logger.error(discount, "Backend sends us `usages` or `maximumUsages` as null, but it is required for an USAGE based discount")
    }

    // Remaining uses are maximumUsages minus usages, e.g. 5 and 2 give 3. If combine returns null,
    // the name-plus-benefit fallback after ?: is used.
    return combine(discount.usages, discount.maximumUsages) { usages, maximumUsages ->
      val title = UiText.fromResource(ResourceIds.usageDiscountTitle, discount.name, (maximumUsages - usages).toInt())
      val stats = describeBenefit(discount)

      title to stats
    } ?: (UiText.fromString(discount.name) to describeBenefit(discount))
  }

  /**
   * Response-model counterpart of describeUsageValidity with the same remaining-uses calculation.
   */
  private fun describeResponseUsageValidity(discount: ApiPersonalDiscountResponse): Pair<UiText, UiText?> {
    if (discount.usages == null || discount.maximumUsages == null) {
      Logger.error(discount, "Backend sends us `usages` or `maximumUsages` as null, but it is required for an USAGE based discount")
    }

    return combine(discount.usages, discount.maximumUsages) { usages, maximumUsages ->
      val title = UiText.fromResource(ResourceIds.usageDiscountTitle, discount.name, (maximumUsages - usages).toInt())
      val stats = describeResponseBenefit(discount)

      title to stats
    } ?: (UiText.fromString(discount.name) to describeResponseBenefit(discount))
  }

  /**
   * Combines both rules: the title carries the remaining uses, and the subtitle stacks the expiry
   * date over the benefit. The error is logged if any one of the three fields is null.
   */
  private fun describeUsageAndTimeValidity(discount: ApiPersonalDiscount): Pair<UiText, UiText?> {
    if (discount.validUntil == null || discount.usages == null || discount.maximumUsages == null) {
      Logger.error(discount, "Backend sends us `validUntil`, " +
        "`usages` or `maximumUsages` null, but it is required for an USAGE_AND_TIME based discount")
    }

    // When combineThree returns null, the result drops both the count and the date and shows only
    // the name and benefit.
    return combineThree(discount.validUntil, discount.usages, discount.maximumUsages) { validUntil, usages, maximumUsages ->
      val title = UiText.fromResource(ResourceIds.usageAndTimeDiscountTitle, discount.name, (maximumUsages - usages).toInt())
      val subtitle = UiText.fromResource(ResourceIds.discountValidUntil, timeFormatter.format(validUntil.convert(), timeProvider.systemZoneId(), DateStyle.DATE_MEDIUM))

      title to joinLines(subtitle, describeBenefit(discount))
    } ?: (UiText.fromString(discount.name) to describeBenefit(discount))
  }

  /**
   * Response-model counterpart of describeUsageAndTimeValidity; validUntil is formatted without
   * convert().
   */
  private fun describeResponseUsageAndTimeValidity(discount: ApiPersonalDiscountResponse): Pair<UiText, UiText?> {
    if (discount.validUntil == null || discount.usages == null || discount.maximumUsages == null) {
      Logger.error(discount, "Backend sends us `validUntil`, `usages` or `maximumUsages` null, but it is required for an USAGE_AND_TIME based discount")
    }

    return combineThree(discount.validUntil, discount.usages, discount.maximumUsages) { validUntil, usages, maximumUsages ->
      val title = UiText.fromResource(ResourceIds.usageAndTimeDiscountTitle, discount.name, (maximumUsages - usages).toInt())
      val subtitle = UiText.fromResource(ResourceIds.discountValidUntil, timeFormatter.format(validUntil, timeProvider.systemZoneId(), DateStyle.DATE_MEDIUM))

      title to joinLines(subtitle, describeResponseBenefit(discount))
    } ?: (UiText.fromString(discount.name) to describeResponseBenefit(discount))
  }

  /**
   * Routes each validity type to its builder. Every branch returns a title, while the subtitle may
   * be null if no date or benefit text exists.
   */
  private fun describeValidity(discount: ApiPersonalDiscount): Pair<UiText, UiText?> {
    return when (discount.validityType) {
      ApiPersonalDiscount.ValidityType.USAGE -> describeUsageValidity(discount)
      ApiPersonalDiscount.ValidityType.TIME -> describeTimeValidity(discount)
      ApiPersonalDiscount.ValidityType.USAGE_AND_TIME -> describeUsageAndTimeValidity(discount)
      // Unknown validity types are logged, but the discount is still shown with its name and
      // benefit.
      ApiPersonalDiscount.ValidityType.UNSUPPORTED -> {
        Logger.error(discount, "Unknown validity type '${discount.validityType}' for discount: ${discount.name}")
        UiText.fromString(discount.name) to describeBenefit(discount)
      }
    }
  }

  /**
   * The validity type is asserted non-null, so a response lacking it throws before any text is
   * built.
   */
  private fun describeResponseValidity(discount: ApiPersonalDiscountResponse): Pair<UiText, UiText?> {
    return when (discount.validityType!!) {
      ApiPersonalDiscountResponse.ValidityType.USAGE -> describeResponseUsageValidity(discount)
      ApiPersonalDiscountResponse.ValidityType.TIME -> describeResponseTimeValidity(discount)
      ApiPersonalDiscountResponse.ValidityType.USAGE_AND_TIME -> describeResponseUsageAndTimeValidity(discount)
      ApiPersonalDiscountResponse.ValidityType.UNSUPPORTED -> {
        Logger.error(discount, "Unknown validity type '${discount.validityType}' for discount: ${discount.name}")
        UiText.fromString(discount.name) to describeResponseBenefit(discount)
      }
    }
  }

  /**
   * Keeps only PURCHASED and REFERRAL discounts and wraps each pair into FormattedLanroDex, so
   * operator-assigned ones are left to describeOperatorDiscounts.
   */
  override fun describeDiscounts(discounts: List<ApiPersonalDiscount>): List<FormattedLanroDex> {
    return discounts
      .filter {
        it.origin == ApiPersonalDiscount.Origin.PURCHASED || it.origin == ApiPersonalDiscount.Origin.REFERRAL
      }
      .map { describeValidity(it) }
      .map { FormattedLanroDex(title = it.first, subtitle = it.second) }
  }

  /**
   * Applies the same origin filter as describeDiscounts to response models but returns raw
   * title/subtitle pairs.
   */
  override fun describeDiscountResponses(discounts: List<ApiPersonalDiscountResponse>): List<Pair<UiText, UiText?>> {
    // An empty input returns a new empty list immediately.
    if (discounts.isEmpty()) {
      return listOf()
    }
    return discounts
      .filter {
        it.origin == ApiPersonalDiscountResponse.Origin.PURCHASED || it.origin == ApiPersonalDiscountResponse.Origin.REFERRAL
      }
      .map { describeResponseValidity(it) }
  }

  /**
   * Describes only OPERATOR_ASSIGNED discounts with the same validity dispatch, returning pairs
   * rather than FormattedLanroDex.
   */
  override fun describeOperatorDiscounts(discounts: List<ApiPersonalDiscount>): List<Pair<UiText, UiText?>> {
    return discounts
      .filter {
        it.origin == ApiPersonalDiscount.Origin.OPERATOR_ASSIGNED
      }
      .map { describeValidity(it) }
  }
}
