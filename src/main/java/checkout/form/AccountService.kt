package checkout.form

import app.network.status.NetworkStatus
import result.Result2

/** Loads what the pay account form starts with: the passenger's details and the countries, [country] first chosen. */
internal interface AccountService {
    suspend fun fetchAccount(country: String): Result2<InitialData, NetworkStatus>
}
