package payment

/**
 * An amount of money in the minor unit of its currency (cents for EUR), with the ISO 4217 code.
 */
data class Money(val amount: Int, val currency: String)
