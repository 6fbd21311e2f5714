package app.ticketing

import app.network.status.NetworkStatus
import product.ProductField
import product.TicketingProductModel
import result.Result2
import text.UiText

/** The fields the ticket shop asks for before it lists products. */
interface ShopConfigSource {
    suspend fun loadShopConfig(): Result2<List<ProductField>, NetworkStatus>
}

/** The products the shop offers for [query] and the values of the shop's fields. */
interface TicketingProductsSource {
    suspend fun loadProducts(query: String, fields: List<ProductField>): Result

    sealed interface Result {
        data class Success(val products: List<TicketingProductModel>) : Result
        data class Error(val message: UiText) : Result
    }
}
