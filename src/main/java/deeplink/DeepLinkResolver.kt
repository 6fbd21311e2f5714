package deeplink

import app.errors.AppError
import pricing.TipPriceState
import result.Result2

/** Finds the tipping configuration of the product the passenger rides with. */
interface DeepLinkResolver {
    suspend fun resolve(): Result2<TipPriceState, AppError>
}
