/*
 * Wraps Braintree's callback-based DataCollector in a suspend function that returns the collected
 * device data string for a client token. Each call builds a new BraintreeClient and DataCollector,
 * starts collection, and suspends until the callback resumes the coroutine with the data or with
 * the error.
 */
package app.payment3

import android.app.Application
import app.logging.LogLevel
import app.logging.Logger
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.DataCollectorCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The tag comes from the provider class's name, so these logs appear under the provider.
 */
private val TAG = PaypalSecureElementProvider::class.java.name

/**
 * Uses the Braintree sdk to collect the paypal secure element.
 */
suspend fun getPaypalSecureElementFromSdk2(
    application: Application,
    clientToken: String
) = collectSecureElement(application, clientToken)

private suspend fun collectSecureElement(
    application: Application,
    clientToken: String
): String {
    return suspendCoroutine { continuation ->
        val braintreeClient = BraintreeClient(application, clientToken)
        val dataCollector = DataCollector(braintreeClient)

        val callback = object : DataCollectorCallback {
            override fun onResult(deviceData: String?, error: Exception?) {
                if (deviceData != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(TAG, "Collected paypal secure element")
                    }
                    continuation.resume(deviceData)
                } else {
                    // When deviceData is null the error is required to be non-null; the suspended
                    // caller then sees that exception thrown.
                    val exception = error!!
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(TAG, "Failed to collect paypal secure element", exception)
                    }
                    continuation.resumeWithException(exception)
                }
            }
        }

        dataCollector.collectDeviceData(application, callback)
    }
}
