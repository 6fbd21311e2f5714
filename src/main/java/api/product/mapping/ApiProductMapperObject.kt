package api.product.mapping

import app.booking2.RideOption
import com.dormeria.lib.api.v1.models.ApiProduct

/** The ride options of all [products], as [toRideOptions] gives them for one list. */
object ApiProductMapper {
    fun toRideOptions(products: List<ApiProduct>, useActuallySelectable: Boolean): List<RideOption> =
        toRideOptions(products.flatMap { it.productRideOptions }, useActuallySelectable)
}
