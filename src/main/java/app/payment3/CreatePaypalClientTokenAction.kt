package app.payment3

import result.Result2

/**
 * Creates a PayPal client token.
 */
interface CreatePaypalClientTokenAction {
    suspend operator fun invoke(): Result2<String, *>
}
