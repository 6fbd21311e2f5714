package errors

import api.ApiError
import stripe.StripeError

/**
 * Every card error passes status 402 to ApiError.
 */
public class CardError(stripeError: StripeError, message: String?): ApiError(stripeError, message, 402) {

  private val errorCode = stripeError.code
  private val errorMessage = stripeError.message
  private val errorParam = stripeError.param
  private val errorType = stripeError.type

  public override val type: String
    get() = "cardError"
}
