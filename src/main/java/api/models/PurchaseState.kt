package api.models

/**
 * The purchase state a purchase list request filters on (PurchaseRequest.state).
 */
enum class PurchaseState {
    FAILED, PENDING, SUCCEEDED, FORFEITED, CANCELLED, NOT_INITIATED, RESERVED,
}
