package api.models

/** Which of the passenger's rides a rides page asks for. */
enum class ApiRideFilterType {
    ACTIVE,
    FINISHED_OR_CAUSED_FEE,
    FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR,
    PAYMENT_FAILED,
}
