package app.paymentoptions

import money.Money

/**
 * money is nullable, so a balance can exist without an amount.
 */
data class CreditsBalance(
        val money: Money?
)
