package app.update2

import api.models.ErrorResponse
import app.api2.RideErrorCode

object ApiErrorUtils {
    /**
     * A null or empty list, or one lacking that code, yields false.
     */
    fun isVersionOutdated(errors: List<ErrorResponse.Error>?): Boolean {
        return errors.hasVersionOutdatedError()
    }

    private fun List<ErrorResponse.Error>?.hasVersionOutdatedError(): Boolean {
        return this?.any { it.code == RideErrorCode.VERSION_OUTDATED.code } ?: false
    }
}
