/*
 * Gets the PayPal secure element by first creating a client token and then passing it to an
 * injected suspend function; the secondary constructor defaults that function to
 * getPaypalSecureElementFromSdk2.
 */
package app.payment3

import android.app.Application
import result.Result2

class PaypalSecureElementProvider(
    private val application: Application,
    private val createPaypalClientTokenAction: CreatePaypalClientTokenAction,
    private val getPaypalSecureElementFromSdk: suspend (application: Application, token: String) -> String,
) : PaypalSecureElementAction {

    override suspend fun getPaypalSecureElement(): Result2<String, *> {
        val tokenResponse = createPaypalClientTokenAction()

        // A token failure is returned unchanged; exceptions from the SDK step are not caught and
        // reach the caller.
        val token = when(tokenResponse) {
            is Result2.Success<String> -> tokenResponse.data
            is Result2.Failure -> return tokenResponse
        }

        // if token fetched, then try get secure element and return response
        return Result2.Success(getPaypalSecureElementFromSdk(application, token))
    }

    constructor(
        application: Application,
        createPaypalClientTokenAction: CreatePaypalClientTokenAction,
    ) : this(application, createPaypalClientTokenAction, ::getPaypalSecureElementFromSdk2)
}
