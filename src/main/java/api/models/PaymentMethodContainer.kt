package api.models

/**
 * The bootstrap as `app.ride.status` reads it (another version than the in-build
 * `ApiBootstrapResponse`): the passenger's payment profile with its ride flags, and the stop info
 * whose text, when [hasConcessionaryEmail] holds, is the address to apply for a concessionary fare.
 */
data class PaymentMethodContainer(
    val paymentProfile: PaymentProfile?,
    val stopInfo: RideStopInfo?,
    private val concessionaryEmail: Boolean,
) {
    fun hasConcessionaryEmail(): Boolean = concessionaryEmail
}

data class RideStopInfo(val text: String?)
