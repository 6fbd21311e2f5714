/*
 * Pairs an amount of money with a flag saying whether it is only an estimate.
 */
package app.ride.edit

import payment.Money

data class Price(
    val money: Money,
    val isEstimate: Boolean,
)
