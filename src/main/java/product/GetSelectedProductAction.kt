package product

import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.flow.Flow
import result.Result2

/** The product the passenger has picked, as it changes; a failure when none can be read. */
fun interface GetSelectedProductAction {
    operator fun invoke(): Flow<Result2<ApiProduct, Throwable>>
}
