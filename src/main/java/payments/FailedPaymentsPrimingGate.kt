package payments

/** Whether the passenger is to be told about failed payments before going on. */
fun interface FailedPaymentsPrimingGate {
    suspend operator fun invoke(): Boolean
}
