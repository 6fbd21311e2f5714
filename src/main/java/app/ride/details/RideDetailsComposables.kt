/*
 * Wraps the info icon and payment sample renderers as stored composable lambdas.
 */
package app.ride.details

import androidx.compose.runtime.Composable

internal object RideDetailsComposables {
    internal val iconLambda: @Composable () -> Unit = {
        IconLambda.render()
    }

    private var paymentLambda: @Composable () -> Unit = {
        PaymentLambda.render()
    }
}
