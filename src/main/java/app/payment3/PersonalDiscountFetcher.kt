/*
 * Fetches the personal discounts from the payment service and maps each outcome of the call to
 * either the discount list or a GetDiscountsResult value. Every non-success case is logged. mapAll
 * takes one handler per outcome kind: success, API error, connectivity error, generic error and
 * interception.
 */
package app.payment3

import api.models.PersonalDiscountData
import network.GetPaymentService
import app.api2.logError
import app.api2.mapAll
import app.logging.logError
import app.logging.logWarn

class PersonalDiscountFetcher(
    private val getPaymentService: GetPaymentService,
) : GetDiscountsAction {
    /**
     * The return type is inferred from mapAll. Success passes the list through unchanged. API and
     * generic errors map to NetworkError, connectivity errors map to NeedsLogin, and intercepted
     * responses map to Unavailable.
     */
    override suspend fun fetchDiscountTypes() =
        getPaymentService
            .fetchDiscounts()
            .mapAll(
                onSuccess =
                    { value: List<PersonalDiscountData> ->
                        value
                    },
                onApiError = { error ->
                    logError(
                        error
                    ) { "error on getting available personal discount types" }
                    GetDiscountsAction.GetDiscountsResult.NetworkError
                },
                onConnectivityError = { failure ->
                    logWarn(
                        failure.cause
                    )
                    GetDiscountsAction.GetDiscountsResult.NeedsLogin
                },
                onGenericError = { result ->
                    logError(
                        result.cause
                    )

                    GetDiscountsAction.GetDiscountsResult.NetworkError
                },
                onIntercepted = { data ->
                    logError(
                        data
                    ) { "error on getting available personal discount types" }
                    GetDiscountsAction.GetDiscountsResult.Unavailable
                },
            )
}
