package cancellation

/**
 * A cancellation statement the passenger can pick as the reason for cancelling (from the
 * product's cancellation statements); its [id] goes into the cancel request.
 */
data class CancellationVoucher(
    val id: String,
    val description: String,
)
