package app.booking.dates

/**
 * A request to load a product.
 *
 * @param productId The product ID, or null.
 */
internal data class LoadProduct(val productId: String?)
