package app.payment3

import result.Result2

/**
 * Gets the PayPal secure element (implemented by PaypalSecureElementProvider).
 */
interface PaypalSecureElementAction {
    suspend fun getPaypalSecureElement(): Result2<String, *>

    suspend operator fun invoke(): Result2<String, *> = getPaypalSecureElement()
}
