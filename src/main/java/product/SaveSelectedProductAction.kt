package product

import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import result.Result2

/** Keeps the product the passenger picked (or books again with). */
fun interface SaveSelectedProductAction {
    fun save(product: ApiProduct)
}

/** The picked product, held in memory: saved through [SaveSelectedProductAction], read through [GetSelectedProductAction]. */
object SelectedProduct : SaveSelectedProductAction, GetSelectedProductAction {
    private val product = MutableStateFlow<ApiProduct?>(null)

    override fun save(product: ApiProduct) {
        this.product.value = product
    }

    override fun invoke() = product.filterNotNull().map { Result2.Success(it) }

    /** The picked product as it is now, without waiting for one: a failure while none was picked. */
    val current = GetSelectedProductAction {
        flowOf(product.value?.let { Result2.Success(it) } ?: Result2.Failure(IllegalStateException("No product selected")))
    }
}
