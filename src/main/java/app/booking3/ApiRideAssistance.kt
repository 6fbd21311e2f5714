package app.booking3

import com.dormeria.lib.api.v1.models.ApiMoney

/** A payment the backend sets for an inquired ride: its amount, the lock on it and the payment token. */
data class ApiRideAssistance(
    val amount: ApiMoney?,
    val lockReference: String?,
    val paymentToken: String?,
)
