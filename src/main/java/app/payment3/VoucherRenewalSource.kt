package app.payment3

import app.network.status.NetworkStatus
import app.payment.model.PaymentMethod
import result.Result2

/** Renews a ticketing voucher, paid with a payment method (VoucherRenewalRepository); the user tickets screen calls it as RenewTicketingVoucherAction. */
interface VoucherRenewalSource {
    suspend fun renewVoucher(voucherId: String, paymentMethod: PaymentMethod): Result2<Any, NetworkStatus>

    suspend fun renew(id: String, paymentMethod: PaymentMethod) = renewVoucher(id, paymentMethod)
}
