package app.payment3

import api.models.ApiPersonalDiscount
import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse
import text.UiText

/** Turns the user's personal discounts into the title and subtitle lines shown for them. */
interface LanroDexFormatter {
    fun describeDiscounts(discounts: List<ApiPersonalDiscount>): List<FormattedLanroDex>

    fun describeDiscountResponses(discounts: List<ApiPersonalDiscountResponse>): List<Pair<UiText, UiText?>>

    fun describeOperatorDiscounts(discounts: List<ApiPersonalDiscount>): List<Pair<UiText, UiText?>>
}
