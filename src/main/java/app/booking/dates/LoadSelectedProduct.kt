/*
 * Data holder for the id of a product to load, which may be null.
 */
package app.booking.dates

internal data class LoadSelectedProduct(
    val productId: String?,
)
