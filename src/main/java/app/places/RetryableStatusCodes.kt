package app.places

import com.google.android.gms.common.api.CommonStatusCodes

/** Places failures that may pass on a later try: no network, a timeout, the server busy or failing. */
internal object RetryableStatusCodes {
    fun statusCodes(): Set<Int> = setOf(
        CommonStatusCodes.NETWORK_ERROR,
        CommonStatusCodes.TIMEOUT,
        CommonStatusCodes.INTERNAL_ERROR,
        CommonStatusCodes.API_NOT_CONNECTED,
    )
}
