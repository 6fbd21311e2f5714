package app.outstanding

import network.GetPaymentService
import payment.Money
import result.Result2

/** The amount the passenger still owes from failed payments, read from the API's failed payments. */
class GetOutstandingMoneyAmountAction(private val getPaymentService: GetPaymentService) {

    sealed interface Result {
        data object NoAmount : Result
        data class Success(val amount: Money) : Result
    }

    /** A failed call counts as no amount known. */
    suspend fun execute(): Result {
        val payments = (getPaymentService.getFailedPayments() as? Result2.Success)?.data?.body.orEmpty()
        if (payments.isEmpty()) return Result.NoAmount
        return Result.Success(Money(payments.sumOf { it.amount }, payments.first().currency))
    }
}
