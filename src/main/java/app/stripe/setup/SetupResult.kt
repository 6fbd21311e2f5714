/*
 * Carries a setup's payment method id and intent status; either may be null.
 */
package app.stripe.setup

import com.stripe.android.model.StripeIntent

data class SetupResult(val paymentMethodId: String?, val intentStatus: StripeIntent.Status?)
