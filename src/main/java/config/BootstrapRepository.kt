package config

import api.models.PaymentMethodContainer
import response.ApiResult
import result.Result2

/** The bootstrap `app.ride.status.UserDataLoader` reads; no file of the first commit implements it. */
fun interface BootstrapRepository {
    suspend fun getBootstrapData(): Result2<PaymentMethodContainer, ApiResult>
}
