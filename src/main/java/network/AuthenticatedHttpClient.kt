/*
 * Sends the app's passenger API calls over one HttpRequestExecutor and gives each outcome as a
 * Result2; an OkHttp interceptor adds the bearer token to outgoing requests. Each endpoint method
 * picks an HTTP method, a path, a response type and an optional body, then passes them to call or
 * callForBody. Those wrap the body in the ApiBody data envelope, run it and decode the reply with
 * the executor's Moshi. call keeps only the envelope's data, while callForBody also keeps its meta
 * for the paged lists. Some endpoints decode raw JSON maps and build their models by hand or
 * through fromJson factories, and successful profile writes notify UserProfileRepository.
 */
package network

import api.models.ApiEldeZoRequest
import api.models.ApiEldeZoResponse
import app.eldezo.headline.RideSeries
import api.models.ApiBookingRequest
import api.models.ApiPersonalDiscount
import api.models.PersonalDiscountData
import api.ApiResponse
import api.models.ApiPurchase
import api.models.ApiTicketingVoucher
import api.responses.PagedResponse
import api.models.ApiRide
import api.models.CancelRideRequest
import api.models.CancellationVoucherRequest
import api.models.VoucherResponse
import api.models.ApiRideFilterType
import api.models.FareQuote
import api.responses.BookedRide
import api.responses.RideResponse
import app.apiresult.EldeZoPage
import api.models.ItemDto
import kotlinx.datetime.Instant
import api.models.PurchaseRequest
import api.models.ApiRideRequest
import api.models.PurchaseWriteRequest
import api.models.Ride
import api.models.RatingCriteria
import api.models.RideRatings
import api.models.RideInquiryRequest
import api.models.RideInquiryResponse
import api.models.ApiStationsRequest
import api.models.RideDetailsResponse
import api.models.Venue
import app.api.ItemValidator
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiBody
import com.dormeria.lib.api.v1.models.ApiClientInfoResponse
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import com.dormeria.lib.api.v1.models.ApiMoney
import com.dormeria.lib.api.v1.models.ApiPaymentMethodResponse
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationResponse
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenResponse
import com.dormeria.lib.api.v1.models.ApiSignUpRequest
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import com.dormeria.lib.api.v1.models.ApiProviderNotificationSettingsResponse
import com.dormeria.lib.api.v1.models.ApiUserNotificationSettingsResponse
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest
import com.squareup.moshi.Types
import kotlinx.coroutines.CancellationException
import okhttp3.Interceptor
import response.ApiResult
import result.Result2
import transport.HttpRequestExecutor
import java.io.IOException
import java.lang.reflect.Type

/** Sends the bearer token of [accessTokenProvider] with each request, when there is one. */
internal fun accessTokenAuthentication(accessTokenProvider: AccessTokenProvider) = Interceptor { chain ->
    val token = accessTokenProvider.accessToken()
    // With no token the request goes out unchanged; otherwise a copy carries the header, and
    // header() replaces any Authorization value already set.
    chain.proceed(
        if (token == null) chain.request()
        else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
    )
}

/**
 * Runs the service calls through [executor]. Bodies travel in the API's `data` envelope; an error
 * response is offered to the [ErrorMatcher]s among [interceptors].
 */
internal class AuthenticatedHttpClient(
    private val executor: HttpRequestExecutor,
    interceptors: Set<Any>,
) : BaseService {
    // app.api's ItemValidator claims error responses the same way, so it is taken as a matcher too.
    private val errorMatchers = interceptors.mapNotNull {
        // An ErrorMatcher is kept as it is, an ItemValidator is wrapped so its isValid answers
        // handle, and any other interceptor is dropped; the list follows the set's iteration
        // order, which is the order the matchers are offered an error.
        it as? ErrorMatcher ?: (it as? ItemValidator)?.let { validator ->
            object : ErrorMatcher {
                // The wrapper only forwards the errors and status code, so the validator's answer
                // decides whether the error is claimed.
                override fun handle(apiErrors: List<ApiError>, statusCode: Int) = validator.isValid(apiErrors, statusCode)
            }
        }
    }

    /**
     * Delegates to callForBody, then replaces the ApiBody envelope with its data while keeping the
     * HTTP status code; a failure passes through unchanged.
     */
    internal suspend fun <T> call(method: String, path: String, type: Type?, body: Any? = null): ServiceResult<T> =
        when (val result = callForBody<T>(method, path, type, body)) {
            is Result2.Success -> Result2.Success(ApiResponse(result.data.body.data, result.data.statusCode))
            is Result2.Failure -> result
        }

    /** As [call], with the whole response body (data and meta). */
    private suspend fun <T> callForBody(method: String, path: String, type: Type?, body: Any? = null): ServiceResult<ApiBody<T>> =
        try {
            // A non-null body goes as ApiBody(body), typed for Moshi as ApiBody of the body's
            // class, or of the raw Map class for maps; a null body sends neither. use closes the
            // response on every path, including the early return from inside the lambda.
            executor.execute(method, path, body?.let { ApiBody(it) }, body?.let { Types.newParameterizedType(ApiBody::class.java, if (it is Map<*, *>) Map::class.java else it.javaClass) }).use { response ->
                if (!response.isSuccessful) return response.evaluateResponse(errorMatchers)
                // With a null type the response body is never read and the data is Unit, so the
                // Unit endpoints must be called with a Unit result type for the cast to hold.
                @Suppress("UNCHECKED_CAST")
                val data = if (type == null) ApiBody(Unit as T) else executor.moshi
                    .adapter<ApiBody<T>>(Types.newParameterizedType(ApiBody::class.java, type))
                    .fromJson(response.body!!.source())!!
                // The status code of the successful response travels with the decoded envelope, so
                // callers can tell, for example, 200 from 201.
                Result2.Success(ApiResponse(data, response.code))
            }
        } catch (e: CancellationException) {
            // Cancellation is an Exception too, so it must be caught before the generic branch
            // below; rethrowing it lets the coroutine cancel instead of turning into a failure
            // result.
            throw e
        } catch (e: IOException) {
            // Any IOException, NetworkTimeoutException included, counts as a connectivity failure.
            Result2.Failure(ApiResult.ConnectivityFailure(e))
        } catch (e: Exception) {
            // Anything else, such as a decoding error or the !! on a missing body or a null JSON
            // document, becomes a completed failure that carries the exception.
            Result2.Failure(ApiResult.Completed(e))
        }

    /**
     * The signed-in user's account, as the data of the reply.
     */
    override suspend fun fetchUser(): ServiceResult<ApiAuthenticatedUserResponse> =
        call("GET", "/api/passenger/user", ApiAuthenticatedUserResponse::class.java)

    /**
     * No response type, so the reply body is not read.
     */
    override suspend fun deleteUser(): ServiceResult<Unit> = call("DELETE", "/api/passenger/user", null)

    override suspend fun fetchClientInfo(): ServiceResult<ApiClientInfoResponse> =
        call("GET", "/api/passenger/client", ApiClientInfoResponse::class.java)
    override suspend fun verifyPhone(request: ApiPhoneVerificationRequest): ServiceResult<ApiPhoneVerificationResponse> =
        call("POST", "/api/passenger/phone_verification_requests", ApiPhoneVerificationResponse::class.java, request)

    override suspend fun requestToken(request: ApiRequestTokenRequest): ServiceResult<ApiRequestTokenResponse> =
        call("POST", "/api/passenger/request_tokens", ApiRequestTokenResponse::class.java, request)

    /**
     * Success notifies the profile's observers through alsoProfileChanged, and a failure notifies
     * no one.
     */
    override suspend fun updateUser(request: ApiUpdateUserRequest): ServiceResult<ApiAuthenticatedUserResponse> =
        call<ApiAuthenticatedUserResponse>("PATCH", "/api/passenger/user", ApiAuthenticatedUserResponse::class.java, request).alsoProfileChanged()

    /**
     * Sign-up uses the same PATCH on the user resource as updateUser, differing only in the
     * request model sent.
     */
    override suspend fun signUp(request: ApiSignUpRequest): ServiceResult<ApiAuthenticatedUserResponse> =
        call<ApiAuthenticatedUserResponse>("PATCH", "/api/passenger/user", ApiAuthenticatedUserResponse::class.java, request).alsoProfileChanged()

    /**
     * The flags are POSTed to their own sub-resource, but the reply is the whole user, so
     * observers are told here too.
     */
    override suspend fun updateTracking(request: ApiUserFlagsRequest): ServiceResult<ApiAuthenticatedUserResponse> =
        call<ApiAuthenticatedUserResponse>("POST", "/api/passenger/user/flags", ApiAuthenticatedUserResponse::class.java, request).alsoProfileChanged()

    /**
     * Like the other profile writes, it notifies observers only when the server accepted the
     * change.
     */
    override suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest): ServiceResult<ApiAuthenticatedUserResponse> =
        call<ApiAuthenticatedUserResponse>("PATCH", "/api/passenger/user/phone_number", ApiAuthenticatedUserResponse::class.java, request).alsoProfileChanged()

    /** A saved change of the user's details or flags has the profile's observers (tracking, the account screen) read it again. */
    private fun ServiceResult<ApiAuthenticatedUserResponse>.alsoProfileChanged() = also { if (it is Result2.Success) userprofile.UserProfileRepository.changed(this@AuthenticatedHttpClient) }

    override suspend fun fetchBootstrap(): ServiceResult<ApiBootstrapResponse> =
        call("GET", "/api/passenger/bootstrap", ApiBootstrapResponse::class.java)

    /**
     * List replies need a parameterized List type so Moshi decodes each element as the model
     * class.
     */
    override suspend fun getPaymentMethods(): ServiceResult<List<ApiPaymentMethodResponse>> =
        call("GET", "/api/passenger/payment_methods", Types.newParameterizedType(List::class.java, ApiPaymentMethodResponse::class.java))

    override suspend fun getFailedPayments(): ServiceResult<List<ApiMoney>> =
        call("GET", "/api/passenger/failed_payments", Types.newParameterizedType(List::class.java, ApiMoney::class.java))

    override suspend fun getCreditPackages(): ServiceResult<ApiMoney> =
        call("GET", "/api/passenger/service_credits/balance", ApiMoney::class.java)

    /**
     * Reads the personal_discounts resource, unlike fetchDiscounts below, which reads the discount
     * types.
     */
    override suspend fun getLanroDex(): ServiceResult<List<ApiPersonalDiscount>> =
        call("GET", "/api/passenger/personal_discounts", Types.newParameterizedType(List::class.java, ApiPersonalDiscount::class.java))

    override suspend fun fetchDiscounts(): ServiceResult<List<PersonalDiscountData>> =
        call("GET", "/api/passenger/personal_discount_types", Types.newParameterizedType(List::class.java, PersonalDiscountData::class.java))

    /**
     * The id is put into the path as given, without URL encoding.
     */
    override suspend fun deletePaymentMethod(id: String): ServiceResult<Unit> = call("DELETE", "/api/passenger/payment_methods/$id", null)

    override suspend fun addPaymentMethod(request: com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest): ServiceResult<ApiPaymentMethodResponse> =
        call("POST", "/api/passenger/payment_methods", ApiPaymentMethodResponse::class.java, request)

    // The API's rides resource, as its door request path (/api/passenger/rides/{id}/...) names it.
    override suspend fun createRide(request: ApiRideRequest): ServiceResult<Ride> =
        call<ApiRide>("POST", "/api/passenger/rides", ApiRide::class.java, request).toDomain()

    /**
     * The passengers become type and name maps, passengerFlag goes as adults, paymentFlag as
     * children and braintree as paypal_secure_element; the path places serviceCategoryId where the
     * rides resource takes a ride id.
     */
    override suspend fun requestRide(serviceCategoryId: String, options: List<api.models.ApiPassengerSelectionRequest>, passengerFlag: Int,
        paymentFlag: Int, braintree: String?, confirmed: Boolean): ServiceResult<Ride> =
        call<ApiRide>("POST", "/api/passenger/rides/$serviceCategoryId/passengers", ApiRide::class.java, mapOf(
            "passengers" to options.map { mapOf("type" to it.type, "first_name" to it.firstName, "last_name" to it.lastName) },
            "adults" to passengerFlag, "children" to paymentFlag, "paypal_secure_element" to braintree, "confirmed" to confirmed)).toDomain()

    /**
     * body.payment is sent under ride_version, and the reply is converted to the Ride model like
     * the other ride calls.
     */
    override suspend fun requestRide(rideId: String, body: api.models.RideRequestBody): ServiceResult<Ride> =
        call<ApiRide>("POST", "/api/passenger/rides/$rideId/payment", ApiRide::class.java, mapOf("ride_version" to body.payment,
            "paypal_secure_element" to body.secureElement, "payment_method" to body.paymentMethodOptions)).toDomain()

    override suspend fun fetchCurrentRide(): ServiceResult<Ride> =
        call<ApiRide>("GET", "/api/passenger/current_ride", ApiRide::class.java).toDomain()

    private fun ServiceResult<ApiRide>.toDomain(): ServiceResult<Ride> = when (this) {
        is Result2.Success -> Result2.Success(ApiResponse(data.body.toDomain(), data.statusCode))
        is Result2.Failure -> this
    }

    /**
     * Only the status matters here, since no reply body is decoded.
     */
    override suspend fun requestCall(rideId: String): ServiceResult<Unit> =
        call("POST", "/api/passenger/rides/$rideId/call_requests", null)
    /**
     * The filter is the enum constant's name in lower case. Each raw JSON object of the page is
     * handed to BookedRide.fromJson with the executor's Moshi, and the envelope's meta is kept for
     * paging.
     */
    override suspend fun fetchRides(filterType: ApiRideFilterType, page: Int): Result2<RideResponse, ApiResult> =
        when (val result = callForBody<List<Map<String, Any?>>>("GET", "/api/passenger/rides?filter=${filterType.name.lowercase()}&page=$page", jsonObjects)) {
            is Result2.Success -> Result2.Success(RideResponse(result.data.body.data.map { BookedRide.fromJson(it, executor.moshi) }, result.data.body.meta))
            is Result2.Failure -> result
        }

    /**
     * Each raw JSON object of the page becomes a FareQuote, and the meta goes along for paging.
     */
    override suspend fun fetchEldeZo(page: Int): Result2<EldeZoPage, ApiResult> =
        when (val result = callForBody<List<Map<String, Any?>>>("GET", "/api/passenger/ride_series?page=$page", jsonObjects)) {
            is Result2.Success -> Result2.Success(EldeZoPage(result.data.body.data.map { FareQuote.fromJson(it, executor.moshi) }, result.data.body.meta))
            is Result2.Failure -> result
        }

    /**
     * jsonObjects' only type argument is Map<String, Any>, the type of a single JSON object. Only
     * the RideSeries is returned, so the status code is dropped.
     */
    override suspend fun fetchSeries(eldeZoId: String): Result2<RideSeries, ApiResult> =
        when (val result = call<Map<String, Any?>>("GET", "/api/passenger/ride_series/$eldeZoId", jsonObjects.actualTypeArguments[0])) {
            is Result2.Success -> Result2.Success(RideSeries.fromJson(result.data.body, executor.moshi))
            is Result2.Failure -> result
        }

    /**
     * The request model is posted as is, under the product's ride_series resource.
     */
    override suspend fun fetch(productId: String, request: ApiEldeZoRequest): ServiceResult<ApiEldeZoResponse> =
        call("POST", "/api/passenger/products/$productId/ride_series", ApiEldeZoResponse::class.java, request)

    override suspend fun cancelSeries(eldeZoId: String): ServiceResult<Unit> =
        call("POST", "/api/passenger/ride_series/$eldeZoId/cancellation", null)

    /**
     * The dates go as the additional_dates list, and no reply body is read.
     */
    override suspend fun createSeries(rideId: String, additionalDates: List<String>): ServiceResult<Unit> =
        call("POST", "/api/passenger/rides/$rideId/ride_series", null, mapOf("additional_dates" to additionalDates))

    /**
     * The same tips resource as purchase below, but without a PayPal secure element.
     */
    override suspend fun tipRide(rideId: String, amount: Int, paymentMethodType: String, paymentMethodId: String?): ServiceResult<Unit> =
        call("POST", "/api/passenger/rides/$rideId/tips", null,
            mapOf("amount" to amount, "payment_method_type" to paymentMethodType, "payment_method_id" to paymentMethodId))

    /**
     * Both the purchase parameters and the metadata entries are turned into slug and value maps by
     * toOption; the payment method goes through toBody.
     */
    override suspend fun submitTicket(ticketingId: String, request: api.models.ApiPurchaseTicketRequest): ServiceResult<ApiTicketingVoucher> =
        call("POST", "/api/passenger/ticketing/products/$ticketingId/purchase", ApiTicketingVoucher::class.java, mapOf(
            "ride_id" to request.rideId, "purchase_options" to request.parameters.map { it.toOption() },
            "redemption_options" to request.metadata.map { it.toOption() }, "paypal_secure_element" to request.purchaseId,
            "payment_method" to request.paymentMethod.toBody()))

    /** A payment method as the request bodies that name one carry it. */
    private fun api.models.ApiPaymentMethodRequest.toBody() = mapOf("payment_method_type" to paymentMethodType.name.lowercase(), "id" to id)

    /**
     * Each AnyValue case gives a JSON-ready value: primitives as they are, an instant as its
     * toString text, and a point as a lat/lng object. The when covers every case listed here, so a
     * new AnyValue case needs a branch.
     */
    private fun api.models.ApiPurchaseTicketRequest.Parameter.toOption() = mapOf("slug" to slug, "value" to when (val option = value) {
        is api.models.AnyValue.StringValue -> option.value
        is api.models.AnyValue.IntValue -> option.value
        is api.models.AnyValue.DoubleValue -> option.value
        is api.models.AnyValue.BooleanValue -> option.value
        is api.models.AnyValue.InstantValue -> option.value.toString()
        is api.models.AnyValue.ApiPointValue -> mapOf("lat" to option.value.lat, "lng" to option.value.lng)
    })

    /**
     * Reads the payment method type and id from the request's payment method, unlike tipRide,
     * which takes them as arguments.
     */
    override suspend fun purchase(tipId: String, request: api.models.ApiTipRequest): ServiceResult<Unit> =
        call("POST", "/api/passenger/rides/$tipId/tips", null, mapOf("amount" to request.amount,
            "payment_method_type" to request.paymentMethod.paymentMethodType.name.lowercase(), "payment_method_id" to request.paymentMethod.id,
            "paypal_secure_element" to request.paypalSecureElement))

    /**
     * Fetches the ApiRide through fetchRide and converts it, so both calls hit the same endpoint.
     */
    override suspend fun getRide(rideId: String): ServiceResult<Ride> = fetchRide(rideId).toDomain()

    /**
     * The reply is decoded as a raw map and the voucher is built by hand from its id and price
     * fields.
     */
    override suspend fun getCancellationVoucher(rideId: String, body: CancellationVoucherRequest): ServiceResult<VoucherResponse> =
        when (val result = call<Map<String, Any?>>("POST", "/api/passenger/rides/$rideId/cancellation_voucher", Map::class.java, mapOf("booking_id" to body.bookingId))) {
            is Result2.Success -> Result2.Success(ApiResponse(result.data.body.let { voucher ->
                val price = voucher["price"] as Map<*, *>
                // Moshi decodes untyped JSON numbers as Double, so the amount is read as a Number
                // and truncated; 250.0 becomes 250.
                VoucherResponse(voucher["id"] as String, ApiMoney((price["amount"] as Number).toInt(), price["currency"] as String))
            }, result.data.statusCode))
            is Result2.Failure -> result
        }

    /**
     * Reads the same ride_series resource as fetchSeries but builds a FareQuote and keeps the
     * status code.
     */
    override suspend fun getRides(eldeZoId: String): ServiceResult<FareQuote> =
        when (val result = call<Map<String, Any?>>("GET", "/api/passenger/ride_series/$eldeZoId", Map::class.java)) {
            is Result2.Success -> Result2.Success(ApiResponse(FareQuote.fromJson(result.data.body, executor.moshi), result.data.statusCode))
            is Result2.Failure -> result
        }

    /**
     * A list of raw JSON objects. It is initialized with the object, so it is ready before any of
     * the methods above can run.
     */
    private val jsonObjects = Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    override suspend fun fetchRide(rideId: String): ServiceResult<ApiRide> =
        call("GET", "/api/passenger/rides/$rideId", ApiRide::class.java)

    override suspend fun cancelRide(rideId: String, request: CancelRideRequest): ServiceResult<Ride> =
        // The app's Moshi has no adapter for the Kotlin request class, so its fields go as a map.
        call<ApiRide>("POST", "/api/passenger/rides/$rideId/cancellation", ApiRide::class.java, mapOf("ride_version" to request.rideVersion,
            "cancellation_voucher_id" to request.cancellationVoucherId, "cancellation_statement_id" to request.cancellationStatementId)).toDomain()

    /**
     * A null payment method is sent as a null value rather than as a toBody map.
     */
    override suspend fun createBooking(rideId: String, request: ApiBookingRequest): ServiceResult<Unit> =
        call("POST", "/api/passenger/rides/$rideId/booking", null, mapOf("number_of_rides" to request.numberOfRides,
            "correlation_id" to request.correlationId, "purchase_id" to request.purchaseId,
            "payment_method" to request.paymentMethod?.toBody()))

    override suspend fun inquireRide(request: RideInquiryRequest): ServiceResult<RideInquiryResponse> =
        call("POST", "/api/passenger/rides/inquiries", RideInquiryResponse::class.java, request)

    /**
     * Venues are decoded straight into the Venue model list.
     */
    override suspend fun fetchVenues(): ServiceResult<List<Venue>> =
        call("GET", "/api/passenger/venues", Types.newParameterizedType(List::class.java, Venue::class.java))
    /**
     * scheduleUrl is used as the whole path, and from is appended in its toString form without URL
     * encoding.
     */
    override suspend fun fetchSchedules(scheduleUrl: String, from: Instant): ServiceResult<List<ItemDto>> =
        call("GET", "$scheduleUrl?from=$from", Types.newParameterizedType(List::class.java, ItemDto::class.java))

    // The stations of the request's product whose name matches its query, within its bounds (those given).
    override suspend fun fetchStations(apiStationsRequest: ApiStationsRequest): ServiceResult<List<RideDetailsResponse>> {
        // Only the request's fields are listed; the names are fixed, so only the values need
        // encoding.
        val query = with(apiStationsRequest) {
            // Null bounds or query are filtered out. For example, product_id p1 with query "main
            // st" and no bounds gives product_id=p1&query=main+st, because URLEncoder turns spaces
            // into plus signs.
            listOf("product_id" to productId, "query" to query, "xmin" to xmin, "ymin" to ymin, "xmax" to xmax, "ymax" to ymax)
        }.filter { it.second != null }.joinToString("&") { (name, value) -> "$name=${java.net.URLEncoder.encode("$value", "UTF-8")}" }
        // The stations come back as raw JSON objects and are mapped by hand into
        // RideDetailsResponse below.
        return when (val result = call<List<Map<String, Any?>>>("GET", "/api/passenger/stations?$query", jsonObjects)) {
            is Result2.Success -> Result2.Success(ApiResponse(result.data.body.map {
                // The eleven positional nulls leave the fields the station list does not fill
                // empty. A missing lat or lng becomes 0.0, county fills region, and street_name
                // fills street.
                RideDetailsResponse(it["id"] as String, it["name"] as String?, it["description"] as String?, it["address"] as String?,
                    null, null, null, null, null, null, null, null, null, null, null,
                    latitude = (it["lat"] as Number?)?.toDouble() ?: 0.0, longitude = (it["lng"] as Number?)?.toDouble() ?: 0.0,
                    city = it["city"] as String?, street = it["street_name"] as String?, postalCode = it["postal_code"] as String?,
                    region = it["county"] as String?, country = it["country"] as String?)
            }, result.data.statusCode))
            is Result2.Failure -> result
        }
    }

    override suspend fun getRatings(rideId: String): ServiceResult<RatingCriteria> =
        call("GET", "/api/passenger/rides/$rideId/rating_criteria", RatingCriteria::class.java)

    override suspend fun submitRating(rideId: String, ratings: RideRatings): ServiceResult<Unit> =
        call("POST", "/api/passenger/rides/$rideId/ratings", null, ratings)

    /**
     * The data of the envelope is a single JSON string, decoded as String.
     */
    override suspend fun fetchSecret(): ServiceResult<String> =
        call("GET", "/api/passenger/user/secret", String::class.java)

    /**
     * Raw Map elements, so the caller reads each message's fields by key.
     */
    override suspend fun fetchMarketingMessages(): ServiceResult<List<Map<String, Any?>>> =
        call("GET", "/api/passenger/marketing_messages", Types.newParameterizedType(List::class.java, Map::class.java))

    override suspend fun markMarketingMessageRead(messageId: String): ServiceResult<Unit> =
        call("POST", "/api/passenger/marketing_messages/$messageId/read", null)

    override suspend fun deleteMarketingMessage(messageId: String): ServiceResult<Unit> =
        call("DELETE", "/api/passenger/marketing_messages/$messageId", null)

    override suspend fun fetchAvailableNotificationSettings(): ServiceResult<List<ApiProviderNotificationSettingsResponse>> =
        call("GET", "/api/passenger/notification_settings/available", Types.newParameterizedType(List::class.java, ApiProviderNotificationSettingsResponse::class.java))

    override suspend fun fetchNotificationSettings(): ServiceResult<List<ApiUserNotificationSettingsResponse>> =
        call("GET", "/api/passenger/notification_settings", Types.newParameterizedType(List::class.java, ApiUserNotificationSettingsResponse::class.java))

    /**
     * The setting is sent as the body and addressed by its id in the path.
     */
    override suspend fun updateNotificationSettings(setting: ApiUserNotificationSettingsResponse): ServiceResult<ApiUserNotificationSettingsResponse> =
        call("PATCH", "/api/passenger/notification_settings/${setting.id}", ApiUserNotificationSettingsResponse::class.java, setting)

    override suspend fun fetchPurchases(request: PurchaseRequest): Result2<ApiPurchase.Page, ApiResult> {
        // Only the request's non-null fields are added, with enum names in lower case; page 2 and
        // limit 20 give page=2&limit=20, and with none set the path ends in a bare question mark.
        val query = listOfNotNull(
            request.page?.let { "page=$it" }, request.claimStatus?.let { "claim_status=${it.name.lowercase()}" },
            request.state?.let { "state=${it.name.lowercase()}" }, request.sortOrder?.let { "sort_order=${it.name.lowercase()}" },
            request.limit?.let { "limit=$it" },
        ).joinToString("&")
        // callForBody keeps the meta, which ApiPurchase.Page takes alongside the purchases.
        return when (val result = callForBody<List<ApiPurchase>>("GET", "/api/passenger/purchases?$query", Types.newParameterizedType(List::class.java, ApiPurchase::class.java))) {
            is Result2.Success -> Result2.Success(ApiPurchase.Page(result.data.body.data, result.data.body.meta))
            is Result2.Failure -> result
        }
    }

    /**
     * Shares fetchVouchersPage with the archived list and differs only in the filter value.
     */
    override suspend fun fetchActiveTicketingVouchersPage(page: Int) = fetchVouchersPage("active", page)

    override suspend fun fetchArchivedTicketingVouchersPage(page: Int) = fetchVouchersPage("archived", page)

    /**
     * The vouchers decode straight into the model, and the envelope's meta goes into the
     * PagedResponse.
     */
    private suspend fun fetchVouchersPage(filter: String, page: Int): Result2<PagedResponse<ApiTicketingVoucher>, ApiResult> =
        when (val result = callForBody<List<ApiTicketingVoucher>>("GET", "/api/passenger/ticketing/vouchers?filter=$filter&page=$page", Types.newParameterizedType(List::class.java, ApiTicketingVoucher::class.java))) {
            is Result2.Success -> Result2.Success(PagedResponse(result.data.body.data, result.data.body.meta))
            is Result2.Failure -> result
        }

    override suspend fun fetchVoucher(ticketingVoucherId: String): ServiceResult<ApiTicketingVoucher> =
        call("GET", "/api/passenger/ticketing/vouchers/$ticketingVoucherId", ApiTicketingVoucher::class.java)

    /**
     * An empty map is sent, so the request carries a data envelope holding an empty object rather
     * than no body.
     */
    override suspend fun cancelVoucher(ticketingVoucherId: String): ServiceResult<ApiTicketingVoucher> =
        call("POST", "/api/passenger/ticketing/vouchers/$ticketingVoucherId/cancellation", ApiTicketingVoucher::class.java, emptyMap<String, Any>())

    /**
     * The shop config is decoded as a raw map and built by ShopConfig.fromJson.
     */
    override suspend fun getShopConfig(): ServiceResult<api.models.ShopConfig> =
        when (val result = call<Map<String, Any?>>("GET", "/api/passenger/ticketing/shop_config", Map::class.java)) {
            is Result2.Success -> Result2.Success(ApiResponse(api.models.ShopConfig.fromJson(result.data.body), result.data.statusCode))
            is Result2.Failure -> result
        }

    override suspend fun getProducts(kind: api.models.ProductKind, query: String, productEntity: Map<String, String>, page: Int): Result2<PagedResponse<api.models.TicketingProductDto>, ApiResult> {
        // The productEntity entries are added after the fixed ones, so an entry named kind, query
        // or page replaces that value. Names and values are both URL-encoded, so query "a b"
        // becomes query=a+b.
        val parameters = (mapOf("kind" to kind.apiName, "query" to query, "page" to "$page") + productEntity)
            .entries.joinToString("&") { (name, value) -> "${java.net.URLEncoder.encode(name, "UTF-8")}=${java.net.URLEncoder.encode(value, "UTF-8")}" }
        // Each raw object becomes a product through TicketingProductDto.fromJson, which takes no
        // Moshi instance.
        return when (val result = callForBody<List<Map<String, Any?>>>("GET", "/api/passenger/ticketing/products?$parameters", jsonObjects)) {
            is Result2.Success -> Result2.Success(PagedResponse(result.data.body.data.map(api.models.TicketingProductDto::fromJson), result.data.body.meta))
            is Result2.Failure -> result
        }
    }

    override suspend fun fetchPurchase(purchaseId: String): ServiceResult<ApiPurchase> =
        call("GET", "/api/passenger/purchases/$purchaseId", ApiPurchase::class.java)

    /**
     * The payment method goes in the same toBody form as in submitTicket and createBooking.
     */
    override suspend fun submitSecureElement(purchaseId: String, paypalSecureElementRequest: api.models.PaypalSecureElementRequest): ServiceResult<Unit> =
        call("POST", "/api/passenger/purchases/$purchaseId/settlements", null, with(paypalSecureElementRequest) {
            mapOf("payment_method" to paymentMethod.toBody(),
                "paypal_secure_element" to paypalSecureElement)
        })

    /**
     * The payload map depends on the payload's variant, and the log goes with the debug id and the
     * node path.
     */
    override suspend fun sendDebugLog(debugId: String, request: PurchaseWriteRequest): ServiceResult<Unit> =
        call("POST", "/api/passenger/firebase_debug_logs", null, mapOf("debug_id" to debugId, "path" to request.path,
            "payload" to when (val payload = request.payload) {
                is PurchaseWriteRequest.Payload.Metadata -> mapOf("updated_at" to payload.updatedAt, "randomized_value" to payload.randomizedValue)
                is PurchaseWriteRequest.Payload.EncryptedPosition -> mapOf("encrypted" to payload.encrypted, "iv" to payload.iv, "tag" to payload.tag)
                // Content has no fields, so its payload is an empty object.
                PurchaseWriteRequest.Payload.Content -> emptyMap()
            }))
}
