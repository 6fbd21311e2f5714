/*
 * Turns a personal discount response from the API into a PromoContentDefaults list item. The
 * validity type picks one of three builders, and each yields a triple of title, description and
 * open-ended flag. When the fields a validity type needs are missing, the builder logs an error
 * and falls back to the plain discount name with only the value text and the flag set to true.
 * valueText formats the benefit amount by benefit type. joinTexts stacks the expiry line above it,
 * and only the time based builders do this.
 */
package discountview

import app.logging.LogLevel
import app.logging.Logger
import app.payment3.FormatMoneyAction
import app.resources2.ResourceIds
import app.time.TimeFormatter3
import app.time.TimeFormatter3.DateStyle
import app.time.TimeProvider
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse
import payment.Money
import promo.PromoContentDefaults
import text.UiText
import app.util.combine as zipOrNull
import app.util.combineThree as zip3OrNull

public class PersonalDiscountItemMapper(
    private val timeFormatter: TimeFormatter3,
    private val timeProvider: TimeProvider,
    private val formatMoneyAction: FormatMoneyAction,
) : ContentStateMapper {

    /**
     * The formatter argument is passed through unchanged as the item's action text. The id comes
     * straight from the discount.
     */
    override fun toListItem(discount: ApiPersonalDiscountResponse, formatter: String?): PromoContentDefaults {
        // validityType must be non-null; the !! throws before any builder runs if it is missing.
        // The triple is destructured into title, description and showOpenEnded in that order.
        val (titleResource, descriptionResource, showOpenEnded) = when (discount.validityType!!) {
            ApiPersonalDiscountResponse.ValidityType.USAGE -> usageValidity(discount)
            ApiPersonalDiscountResponse.ValidityType.TIME -> timeValidity(discount)
            ApiPersonalDiscountResponse.ValidityType.USAGE_AND_TIME -> usageAndTimeValidity(discount)
            ApiPersonalDiscountResponse.ValidityType.UNSUPPORTED -> {
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(
                        this,
                        "Unknown validity type '${discount.validityType}' for discount: ${discount.name}",
                        null,
                    )
                }
                // An unsupported type is logged and shown the same way as the fallback when fields
                // are missing: the raw name, the value text and an open-ended flag.
                Triple(
                    first = UiText.text(discount.name),
                    second = valueText(discount),
                    third = true,
                )
            }
        }

        return PromoContentDefaults(
            id = discount.id,
            title = titleResource,
            description = descriptionResource,
            showOpenEnded = showOpenEnded,
            actionText = formatter,
        )
    }

    private fun usageValidity(content: ApiPersonalDiscountResponse): Triple<UiText, UiText?, Boolean> {
        if (content.usages == null || content.maximumUsages == null) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(
                    content,
                    "Backend sends us `usages` or `maximumUsages` as null, but it is required for an USAGE based discount",
                    null,
                )
            }
        }
        // The title argument is the remaining count. For example, usages 2 and maximumUsages 5
        // pass 3. When zipOrNull returns null, the elvis branch builds the name-only fallback
        // instead, so a missing field never ends the mapping. The error log above only reports the
        // problem and does not stop the code.
        return zipOrNull(content.usages, content.maximumUsages) { usages, maximum ->
            Triple(
                first = UiText.resource(ResourceIds.discountTitleUsage, content.name, maximum - usages),
                second = valueText(content),
                third = true,
            )
        } ?: UiText.text(content.name)
            .let { userfacingName -> Triple(userfacingName, valueText(content), true) }
    }

    private fun usageAndTimeValidity(content: ApiPersonalDiscountResponse): Triple<UiText, UiText?, Boolean> {
        if (content.validUntil == null || content.usages == null || content.maximumUsages == null) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(
                    content,
                    "Backend sends us `validUntil`, `usages` or `maximumUsages` null, but it is required for an USAGE_AND_TIME based discount",
                    null,
                )
            }
        }
        // This needs all three fields. On success the description stacks the formatted expiry date
        // (medium date style, system zone) above the value text, and the flag is false because the
        // discount has an end. When zip3OrNull returns null, the same name-only triple with flag
        // true is used.
        return zip3OrNull(content.validUntil, content.usages, content.maximumUsages) { validUntil, usages, maximumUsages ->
            Triple(
                first = UiText.resource(
                    ResourceIds.discountTitleUsageAndTime,
                    content.name,
                    maximumUsages - usages,
                ),
                second = joinTexts(
                    UiText.resource(
                        ResourceIds.discountValidUntil,
                        timeFormatter.format(validUntil, timeProvider.systemZoneId(), DateStyle.DATE_MEDIUM),
                    ),
                    valueText(content),
                ),
                third = false,
            )
        } ?: UiText.text(content.name)
            .let { userfacingName -> Triple(userfacingName, valueText(content), true) }
    }

    /**
     * When validUntil is present, the title uses the time resource with the name, the description
     * joins the expiry date and value text, and showOpenEnded is false. When it is absent, the
     * plain name and value text are used, with the flag true.
     */
    private fun timeValidity(content: ApiPersonalDiscountResponse): Triple<UiText, UiText?, Boolean> {
        if (content.validUntil == null) {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(
                    content,
                    "Backend sends us `validUntil` null, but it is required for an TIME based discount",
                    null,
                )
            }
        }
        val validUntil = content.validUntil
        return if (validUntil != null) {
            Triple(

                first = UiText.resource(ResourceIds.discountTitleTime, content.name),

                second = joinTexts(
                    UiText.resource(
                        ResourceIds.discountValidUntil,
                        timeFormatter.format(validUntil, timeProvider.systemZoneId(), DateStyle.DATE_MEDIUM),
                    ),
                    valueText(content),
                ),
                third = false,
            )
        } else {
            Triple(

                first = UiText.text(content.name),

                second = valueText(content),
                third = true,
            )
        }
    }

    /**
     * benefitType must be non-null; the !! throws otherwise. Each supported type reads its own
     * amount field, and when that field is null the result is null rather than an error. Money
     * amounts go through formatMoneyAction, the relative value is converted with toInt before
     * formatting, and UNSUPPORTED gives no text.
     */
    private fun valueText(content: ApiPersonalDiscountResponse): UiText? =
        when (content.benefitType!!) {
            ApiPersonalDiscountResponse.BenefitType.ABSOLUTE -> content.absoluteAmount?.let { amount ->
                UiText.resource(
                    ResourceIds.discountValueAbsolute,
                    formatMoneyAction.format(Money(amount.amount, amount.currency)),
                )
            }

            ApiPersonalDiscountResponse.BenefitType.RELATIVE -> content.relativeValue?.let { percentage ->
                UiText.resource(
                    ResourceIds.discountValueRelative,
                    percentage.toInt(),
                )
            }

            ApiPersonalDiscountResponse.BenefitType.FIXED_PER_PASSENGER -> content.fixedPerPassengerAmount?.let { amount ->
                UiText.resource(
                    ResourceIds.discountValueFixedPerPassenger,
                    formatMoneyAction.format(Money(amount.amount, amount.currency)),
                )
            }

            ApiPersonalDiscountResponse.BenefitType.FIXED_PER_RIDE -> content.fixedPerRideAmount?.let { amount ->
                UiText.resource(
                    ResourceIds.discountValueFixedPerRide,
                    formatMoneyAction.format(Money(amount.amount, amount.currency)),
                )
            }

            ApiPersonalDiscountResponse.BenefitType.UNSUPPORTED -> null
        }

    /**
     * Null parts drop out. With both present the result is a single text of the two separated by a
     * newline. For example, an expiry line and a value line show on two lines, and one null part
     * leaves the other as it is.
     */
    private fun joinTexts(part1: UiText?, part2: UiText?): UiText? {
        return when {
            part1 == null && part2 == null -> null
            part1 == null -> part2
            part2 == null -> part1
            else -> {
                UiText.text("%s\n%s", part1, part2)
            }
        }
    }
}
