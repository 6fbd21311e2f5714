/*
 * Wraps a card StripeError as a StripeException with status 402, keeping its code, message, param
 * and type in private fields.
 */
package errors

import com.stripe.android.core.StripeError
import com.stripe.android.core.exception.StripeException

/**
 * Every card error passes status 402 to StripeException.
 */
public class CardError(stripeError: StripeError, message: String?): StripeException(stripeError, message, 402) {

  private val errorCode = stripeError.code
  private val errorMessage = stripeError.message
  private val errorParam = stripeError.param
  private val errorType = stripeError.type

  /**
   * Card failures are tagged "cardError" for analytics.
   */
  public override fun analyticsValue(): String = "cardError"
}
