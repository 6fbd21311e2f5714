/*
 * Tells whether a list of API errors holds any error whose code equals the version-outdated code;
 * a null or empty list gives false.
 */
package app.update

import app.api.ErrorCode
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError

internal fun hasVersionOutdatedError(errors: List<ApiError>?): Boolean {
    val retval = errors.containsVersionOutdated()
    return retval
}

private fun List<ApiError>?.containsVersionOutdated(): Boolean {
    if (isNullOrEmpty()) return false
    for (error in this) {
        if (error.code == ErrorCode.VERSION_OUTDATED.code) {
            return true
        }
    }

    return false
}
