package discountview

import com.dormeria.lib.api.v1.models.ApiPersonalDiscountResponse
import promo.PromoContentDefaults

/** Turns a personal discount the user holds into the item the discounts list shows. */
interface ContentStateMapper {
    fun toListItem(discount: ApiPersonalDiscountResponse, formatter: String?): PromoContentDefaults
}
