package payment

/**
 * What is being paid for; it decides which payment methods the bootstrap allows.
 */
enum class PurchaseType {
    RIDE,
    SERVICE_CREDITS,
    PERSONAL_DISCOUNT,
    TIP,
    TICKETING_PRODUCT,
    FAILED_PAYMENTS,
}
