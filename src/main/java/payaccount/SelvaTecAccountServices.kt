/*
 * Backs the pay account form with two service implementations. ProfileAccountService loads the
 * form's starting data from the user profile, and SelvaTecAccountFormService posts the filled form
 * to the API. Both turn the API call's outcome into a result through dispatchResult, mapping each
 * failure kind to a NetworkStatus or its message.
 */
package payaccount

import app.api.ApiService
import app.api.dispatchResult
import app.api.firstErrorCode
import app.network.status.NetworkStatus
import app.payment2.PaymentMethod
import app.profile.toUserProfile
import checkout.form.AccountService
import checkout.form.InitialData
import checkout.form.PaymentFormService
import checkout.form.PaymentFormService.SubmitResult
import checkout.form.createCountryInfo
import com.dormeria.lib.api.v1.models.ApiSelvaTecAccountRequest
import result.Result2
import java.util.Locale

/** The pay account form's start: the passenger's details from the profile and the countries (ISO regions), [country] chosen. */
internal class ProfileAccountService(private val apiService: ApiService) : AccountService {
    /**
     * Missing profile fields become empty strings. The preselected country is the entry whose code
     * equals country; an unmatched code falls back to the first entry of the list built from
     * Locale.getISOCountries.
     */
    override suspend fun fetchAccount(country: String): Result2<InitialData, NetworkStatus> =
        apiService.fetchUser().dispatchResult(
            onSuccess = { user ->
                val profile = user.toUserProfile()
                val countries = Locale.getISOCountries().map(::createCountryInfo)
                Result2.Success(InitialData(profile.firstName.orEmpty(), profile.lastName.orEmpty(), profile.phoneNumber.orEmpty(),
                    profile.email.orEmpty(), countries, countries.firstOrNull { it.countryCode == country } ?: countries.first()))
            },
            onApiError = { NetworkStatus.unknown() },
            onConnectivityError = { NetworkStatus.connectivity() },
            onGenericError = { NetworkStatus.unknown() },
        )
}

/** Opens the SelvaTec account from the form (POST `/api/passenger/selvatec/customer`); the answer names the payment method's form. */
internal class SelvaTecAccountFormService(private val apiService: ApiService) : PaymentFormService {
    /**
     * Gender and payment type are converted by enum name through valueOf, which throws if no
     * constant has that name; a null type is sent as null.
     */
    override suspend fun submitForm(form: PaymentFormService.SelvaTecForm): SubmitResult = with(form) {
        val request = ApiSelvaTecAccountRequest(
            emailAddress,
            ApiSelvaTecAccountRequest.Person(ApiSelvaTecAccountRequest.Person.Gender.valueOf(gender.name), firstName, lastName, dateOfBirth),
            ApiSelvaTecAccountRequest.Address(recipient, streetWithHouseNo, zipCode, place, country),
            type?.let { PaymentMethod.valueOf(it.name) },
        )
        // On success the answer's url is passed on. An API error yields its first error code or,
        // when there is none, the unknown-status message.
        apiService.selvaTecAccount(request).dispatchResult(
            onSuccess = { SubmitResult.Success(it.url) },
            onApiError = { SubmitResult.Failure(it.firstErrorCode ?: NetworkStatus.Unknown.message) },
            onConnectivityError = { SubmitResult.Failure(NetworkStatus.Connectivity.message) },
            onGenericError = { SubmitResult.Failure(NetworkStatus.Unknown.message) },
        )
    }
}
