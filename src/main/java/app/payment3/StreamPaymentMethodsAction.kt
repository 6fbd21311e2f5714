package app.payment3

import kotlinx.coroutines.flow.Flow

/**
 * Streams the user's payment methods (implemented by RideStreamProvider).
 */
interface StreamPaymentMethodsAction {
    operator fun invoke(): Flow<*>
}
