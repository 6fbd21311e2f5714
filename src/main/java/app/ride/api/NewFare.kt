/*
 * Pairs a new price with a flag telling whether that price is only an estimate.
 */
package app.ride.api

import payment.Money

data class NewFare(
    val newPrice: Money,
    val isEstimate: Boolean
)
