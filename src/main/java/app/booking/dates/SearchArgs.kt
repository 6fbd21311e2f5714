/*
 * Holds a location kind together with an optional, nullable search address.
 */
package app.booking.dates

import api.product.mapping.LocationKind

internal data class SearchArgs(
    val lounge: LocationKind,
    val searchAddress: String?,
)
