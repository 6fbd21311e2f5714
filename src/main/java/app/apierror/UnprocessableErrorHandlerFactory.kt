/*
 * Builds an UnprocessableErrorHandler around the given notifier, typed as ItemValidator.
 */
package app.apierror

import app.api.ItemValidator
import app.selvatec.contact.ErrorNotifier

class UnprocessableErrorHandlerFactory {
    fun create(notifier: ErrorNotifier): ItemValidator = UnprocessableErrorHandler(notifier)
}
