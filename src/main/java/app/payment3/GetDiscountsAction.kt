package app.payment3

import api.models.PersonalDiscountData
import result.Result2

/**
 * Fetches the discount types on offer (implemented by PersonalDiscountFetcher).
 */
interface GetDiscountsAction {
    suspend fun fetchDiscountTypes(): Result2<List<PersonalDiscountData>, GetDiscountsResult>

    suspend operator fun invoke() = fetchDiscountTypes()

    enum class GetDiscountsResult { NetworkError, NeedsLogin, Unavailable }
}
