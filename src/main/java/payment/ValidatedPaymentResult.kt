/*
 * Holds the values of a validated payment result; the source, its id and the account id may be
 * null.
 */
package payment

import com.stripe.android.model.Source

data class Validated(
    val clientSecret: String,
    val flowOutcome: Int,
    val canCancelSource: Boolean,
    val sourceId: String?,
    val source: Source?,
    val stripeAccountId: String?,
)
