package app.ride.details

import androidx.compose.runtime.Composable

/**
 * Stateless renderer reached through RideDetailsComposables.iconLambda; it takes no inputs.
 */
internal object IconLambda {
    @Composable
    fun render() {
        P.v0_2.b(U.c_2.a(Q.a_2.c_2.a), null)
    }
}
