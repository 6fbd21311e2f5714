/*
 * Treats an API failure as handled only when the status is 422 and an error entry exists, passing
 * that entry's message to the notifier.
 */
package app.apierror

import app.api.ItemValidator
import app.selvatec.contact.ErrorNotifier
import com.dormeria.lib.api.v1.models.ApiErrorBody

class UnprocessableErrorHandler(
    private val notifier: ErrorNotifier,
) : ItemValidator {
    override fun isValid(
        apiErrors: List<ApiErrorBody.ApiError>,
        statusCode: Int,
    ): Boolean {
        // A null here makes the call return false, even when the status is 422.
        val error = apiErrors.firstApiError()
        return when {
            // 422 Unprocessable Entity
            statusCode == 422 && error != null -> {
                notifier.notify(error.message)
                true
            }

            else -> false
        }
    }
}
