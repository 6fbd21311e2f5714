/*
 * Converts two callback-based Braintree calls into suspend functions. One completes a PayPal
 * browser switch and returns the nonce string. The other collects device data and returns it as
 * the secure element. Each public function only delegates to a private helper. The helper wraps
 * the callback in suspendCoroutine, resumes with the value when the result is non-null, and
 * otherwise throws the callback's error to the caller. Outcomes are logged under a shared tag.
 */
package app.payment3

import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BrowserSwitchResult
import com.braintreepayments.api.DataCollector
import com.braintreepayments.api.PayPalClient
import android.content.Context
import app.logging.LogLevel
import app.logging.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The fully qualified PaypalFlow class name, used as the log tag for every message here.
 */
private val tag = PaypalFlow::class.java.name

suspend fun collectNonce(
    client: BraintreeClient,
    result: BrowserSwitchResult,
): String {
    return awaitBrowserSwitch(client, result)
}

suspend fun collectSecureElement(
    client: BraintreeClient,
    activity: Context,
): String {
    return awaitSecureElement(client, activity)
}

private suspend fun awaitBrowserSwitch(
    client: BraintreeClient,
    result: BrowserSwitchResult,
): String {
    // suspendCoroutine does not react to cancellation, so the caller stays suspended until the
    // PayPal client invokes the callback.
    return suspendCoroutine { continuation ->
        val browserSwitchClient = PayPalClient(client)
        browserSwitchClient.onBrowserSwitchResult(
            result,
            { result, error ->
                when {
                    // A null result counts as failure, and in that case error is required to be
                    // non-null by the !! operator.
                    result == null -> {
                        if (Logger.isLoggable(LogLevel.WARN)) {
                            Logger.warn(tag, "Failed to complete paypal browser switch", error!!)
                        }
                        continuation.resumeWithException(error!!)
                    }

                    else -> {
                        if (Logger.isLoggable(LogLevel.INFO)) {
                            Logger.info(tag, "Collected paypal nonce")
                        }
                        // Only the result's string is returned, not the result object itself.
                        continuation.resume(result.string)
                    }
                }
            },
        )
    }
}

private suspend fun awaitSecureElement(
    client: BraintreeClient,
    activity: Context,
): String {
    // Same pattern as awaitBrowserSwitch, but driven by DataCollector.collectDeviceData with the
    // given Context.
    return suspendCoroutine { continuation ->
        val secureElementClient = DataCollector(client)
        secureElementClient.collectDeviceData(
            activity,
            { result, error ->
                when {
                    result == null -> {
                        if (Logger.isLoggable(LogLevel.WARN)) {
                            Logger.warn(tag, "Failed to collect paypal secure element", error!!)
                        }
                        continuation.resumeWithException(error!!)
                    }

                    else -> {
                        if (Logger.isLoggable(LogLevel.INFO)) {
                            Logger.info(tag, "Collected paypal secure element")
                        }
                        // The collected device-data string is returned unchanged and used as the
                        // secure element.
                        continuation.resume(result)
                    }
                }
            },
        )
    }
}
