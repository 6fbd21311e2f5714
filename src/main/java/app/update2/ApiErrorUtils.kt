/*
 * Reports whether an API error list contains the version-outdated code. Both a null list and an
 * empty list give false.
 */
package app.update2

import app.api.ErrorCode as RideErrorCode
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError

object ApiErrorUtils {
    fun isVersionOutdated(errors: List<ApiError>?): Boolean {
        return errors.hasVersionOutdatedError()
    }

    private fun List<ApiError>?.hasVersionOutdatedError(): Boolean {
        return this?.any { it.code == RideErrorCode.VERSION_OUTDATED.code } ?: false
    }
}
