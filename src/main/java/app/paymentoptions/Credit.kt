/*
 * Holds a service-credit balance, which may be absent, and whether packages exist.
 */
package app.paymentoptions

import payment.Money

data class Credit(
    val balance: Money?,
    val hasPackages: Boolean,
)
