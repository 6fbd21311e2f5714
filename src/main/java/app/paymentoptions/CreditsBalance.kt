/*
 * Holds a credit balance whose money may be absent.
 */
package app.paymentoptions

import payment.Money

data class CreditsBalance(
        val money: Money?
)
