package promo

/** A promo code the passenger entered, and what it is to redeem. */
data class ServiceCreditRequest(val code: String, val kind: Kind) {
    enum class Kind { PERSONAL_DISCOUNTS, SERVICE_CREDITS }
}
