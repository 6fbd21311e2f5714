package product

import com.dormeria.lib.api.v1.models.ApiProduct

/** Keeps [product] as the one the passenger picked, the one [GetSelectedProductAction] hands out. */
fun interface SaveSelectedProductAction {
    suspend fun save(product: ApiProduct)
}
