package network

import api.models.ApiEldeZoRequest
import api.models.ApiEldeZoResponse
import app.eldezo.headline.RideSeries
import api.models.ApiBookingRequest
import api.models.ApiPersonalDiscount
import api.models.CancelRideRequest
import api.models.CancellationVoucherRequest
import api.models.FareQuote
import api.models.VoucherResponse
import api.models.PersonalDiscountData
import api.ApiResponse
import api.models.ApiPurchase
import api.models.PurchaseRequest
import api.models.ApiRide
import api.models.ApiRideFilterType
import api.responses.RideResponse
import app.apiresult.EldeZoPage
import publictransport.PublicTransportService
import api.models.ApiRideRequest
import api.models.RatingCriteria
import api.models.PurchaseWriteRequest
import api.models.Ride
import api.models.RideRatings
import api.models.RideInquiryRequest
import api.models.RideInquiryResponse
import api.models.Venue
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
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
import response.ApiResult
import api.models.ApiTicketingVoucher
import api.responses.PagedResponse
import result.Result2

/** A service call's outcome: the response, or the [ApiResult] failure it ended in. */
typealias ServiceResult<T> = Result2<ApiResponse<T>, ApiResult>

interface UserService {
    suspend fun fetchUser(): ServiceResult<ApiAuthenticatedUserResponse>

    suspend fun deleteUser(): ServiceResult<Unit>

    /** Has a verification code sent to the phone number; needs no access token. */
    suspend fun verifyPhone(request: ApiPhoneVerificationRequest): ServiceResult<ApiPhoneVerificationResponse>

    /** Signs in with the phone number and its verification code; needs no access token. */
    suspend fun requestToken(request: ApiRequestTokenRequest): ServiceResult<ApiRequestTokenResponse>

    suspend fun updateUser(request: ApiUpdateUserRequest): ServiceResult<ApiAuthenticatedUserResponse>

    /** Registers the signed-in user with the details of registration (names, e-mail, terms). */
    suspend fun signUp(request: ApiSignUpRequest): ServiceResult<ApiAuthenticatedUserResponse>

    /** Records the user's consents (analytics tracking, marketing); a null one stays as it is. */
    suspend fun updateTracking(request: ApiUserFlagsRequest): ServiceResult<ApiAuthenticatedUserResponse>

    /** Moves the signed-in user to the phone number, with the code its verification request sent. */
    suspend fun updatePhoneNumber(request: ApiUpdatePhoneNumberRequest): ServiceResult<ApiAuthenticatedUserResponse>

    /** The marketing messages of the user's message center (`id`, `title`, `text`, `read`), newest first. */
    suspend fun fetchMarketingMessages(): ServiceResult<List<Map<String, Any?>>>

    suspend fun markMarketingMessageRead(messageId: String): ServiceResult<Unit>

    suspend fun deleteMarketingMessage(messageId: String): ServiceResult<Unit>

    /** The notification settings the provider offers, each with the channels it may use. */
    suspend fun fetchAvailableNotificationSettings(): ServiceResult<List<ApiProviderNotificationSettingsResponse>>

    /** The user's notification settings: the channels the user chose for each. */
    suspend fun fetchNotificationSettings(): ServiceResult<List<ApiUserNotificationSettingsResponse>>

    /** Stores [setting]'s channels as the user's choice; the answer is the setting stored. */
    suspend fun updateNotificationSettings(setting: ApiUserNotificationSettingsResponse): ServiceResult<ApiUserNotificationSettingsResponse>
}

interface RideService : TipService {
    /** Asks for a ride as the inquiry [request] describes; the answer is the ride made of it. */
    suspend fun createRide(request: ApiRideRequest): ServiceResult<Ride>

    suspend fun fetchRide(rideId: String): ServiceResult<ApiRide>

    /** Cancels the ride at the version [request] names; HTTP 409 when the ride changed since. */
    suspend fun cancelRide(rideId: String, request: CancelRideRequest): ServiceResult<Ride>

    /** Whether and at what price the ride [request] describes can be booked. */
    suspend fun inquireRide(request: RideInquiryRequest): ServiceResult<RideInquiryResponse>

    /** The criteria the passenger may rate the ride by. */
    suspend fun getRatings(rideId: String): ServiceResult<RatingCriteria>

    suspend fun submitRating(rideId: String, ratings: RideRatings): ServiceResult<Unit>

    /** A page of the passenger's booked rides of [filterType]. */
    suspend fun fetchRides(filterType: ApiRideFilterType, page: Int): Result2<RideResponse, ApiResult>

    /** Pays a tip of [amount] for the ride [rideId] with the payment method of [paymentMethodType] ([paymentMethodId] if stored). */
    suspend fun tipRide(rideId: String, amount: Int, paymentMethodType: String, paymentMethodId: String?): ServiceResult<Unit>

    suspend fun getRide(rideId: String): ServiceResult<Ride>

    /** Has the backend issue the cancellation voucher of the ride: the fee cancelling it costs. */
    suspend fun getCancellationVoucher(rideId: String, body: CancellationVoucherRequest): ServiceResult<VoucherResponse>
    /** Books the made ride [rideId] as [request] says. */
    suspend fun createBooking(rideId: String, request: ApiBookingRequest): ServiceResult<Unit>
}
/** Pays tips of finished rides. */
interface TipService {
    /** Pays the tip [request] describes for the ride [tipId]. */
    suspend fun purchase(tipId: String, request: api.models.ApiTipRequest): ServiceResult<Unit>
}
interface CurrentRideService {
    /** The signed-in user's ride that is still going on; HTTP 404 when there is none. */
    suspend fun fetchCurrentRide(): ServiceResult<Ride>

    /** Asks the ride's driver to call the passenger back. */
    suspend fun requestCall(rideId: String): ServiceResult<Unit>

    /**
     * Adds the passengers [options] ([passengerFlag] adults, [paymentFlag] children) to the booked ride
     * [serviceCategoryId]; [braintree] is the PayPal secure element of its payment. Gives the changed ride.
     */
    suspend fun requestRide(serviceCategoryId: String, options: List<api.models.ApiPassengerSelectionRequest>, passengerFlag: Int,
        paymentFlag: Int, braintree: String?, confirmed: Boolean): ServiceResult<Ride>

    /** Has the ride [rideId] paid as [body] says (its version, PayPal secure element and payment method); HTTP 409 when the ride changed since. */
    suspend fun requestRide(rideId: String, body: api.models.RideRequestBody): ServiceResult<Ride>
}
interface VenuesService {
    /** The venues (points of interest) of the provider's products. */
    suspend fun fetchVenues(): ServiceResult<List<Venue>>
}
interface EldeZoService {
    /** A page of the passenger's ride series. */
    suspend fun fetchEldeZo(page: Int): Result2<EldeZoPage, ApiResult>

    /** The passenger's ride series [eldeZoId] with its rides, for its headline. */
    suspend fun fetchSeries(eldeZoId: String): Result2<RideSeries, ApiResult>

    /** Cancels the passenger's ride series [eldeZoId]. */
    suspend fun cancelSeries(eldeZoId: String): ServiceResult<Unit>
    /** The ride series [eldeZoId] with its rides. */
    suspend fun getRides(eldeZoId: String): ServiceResult<FareQuote>

    /** Makes a ride series of the product [productId] on the request's extra dates. */
    suspend fun fetch(productId: String, request: ApiEldeZoRequest): ServiceResult<ApiEldeZoResponse>

    /** Makes the booked ride [rideId] the first of a ride series, repeated on [additionalDates] (ISO days). */
    suspend fun createSeries(rideId: String, additionalDates: List<String>): ServiceResult<Unit>
}
interface GetPaymentService {
    suspend fun getPaymentMethods(): ServiceResult<List<ApiPaymentMethodResponse>>

    /** The amounts of the user's payments that failed and are still owed. */
    suspend fun getFailedPayments(): ServiceResult<List<ApiMoney>>

    /** The user's service credits balance. */
    suspend fun getCreditPackages(): ServiceResult<ApiMoney>

    /** The user's personal discounts. */
    suspend fun getLanroDex(): ServiceResult<List<ApiPersonalDiscount>>

    /** The personal discounts the provider sells. */
    suspend fun fetchDiscounts(): ServiceResult<List<PersonalDiscountData>>

    /** Deletes the user's payment method [id]. */
    suspend fun deletePaymentMethod(id: String): ServiceResult<Unit>

    /** Adds a payment method to the user's. */
    suspend fun addPaymentMethod(request: com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest): ServiceResult<ApiPaymentMethodResponse>
}
interface LocationService
interface TicketingService {
    /** One page of the user's active and initiated ticketing vouchers. */
    suspend fun fetchActiveTicketingVouchersPage(page: Int): Result2<PagedResponse<ApiTicketingVoucher>, ApiResult>

    /** One page of the user's past ticketing vouchers. */
    suspend fun fetchArchivedTicketingVouchersPage(page: Int): Result2<PagedResponse<ApiTicketingVoucher>, ApiResult>

    suspend fun fetchVoucher(ticketingVoucherId: String): ServiceResult<ApiTicketingVoucher>

    suspend fun cancelVoucher(ticketingVoucherId: String): ServiceResult<ApiTicketingVoucher>

    /** Buys the ticketing product [ticketingId] as [request] says; gives the voucher issued. */
    suspend fun submitTicket(ticketingId: String, request: api.models.ApiPurchaseTicketRequest): ServiceResult<ApiTicketingVoucher>

    /** What the ticket shop asks for before it lists products. */
    suspend fun getShopConfig(): ServiceResult<api.models.ShopConfig>

    /** One page of the products of [kind] for [query] and the shop's field values [productEntity]. */
    suspend fun getProducts(kind: api.models.ProductKind, query: String, productEntity: Map<String, String>, page: Int): Result2<PagedResponse<api.models.TicketingProductDto>, ApiResult>
}
interface PurchaseService {
    /** One page of the user's purchases as [request] filters and orders them. */
    suspend fun fetchPurchases(request: PurchaseRequest): Result2<ApiPurchase.Page, ApiResult>

    /** One of the user's purchases. */
    suspend fun fetchPurchase(purchaseId: String): ServiceResult<ApiPurchase>

    /** Settles the purchase with the payment method the request names. */
    suspend fun submitSecureElement(purchaseId: String, paypalSecureElementRequest: api.models.PaypalSecureElementRequest): ServiceResult<Unit>
}
interface ChatService
interface CallService
interface OrderService
interface FirebaseService {
    /** The signed-in user's secret (Base64), the key of the user's encrypted push messages and positions. */
    suspend fun fetchSecret(): ServiceResult<String>

    /** Reports what the app saw at a watched Firebase node (a payload with a debug id asks for it). */
    suspend fun sendDebugLog(debugId: String, request: PurchaseWriteRequest): ServiceResult<Unit>
}
/** The provider's settings for this client: provider, products, client info (the bootstrap). */
interface AppSettings {
    /** The client's settings: its legal URLs and support contacts. Needs no signed-in user. */
    suspend fun fetchClientInfo(): ServiceResult<ApiClientInfoResponse>

    suspend fun fetchBootstrap(): ServiceResult<ApiBootstrapResponse>
}

/** The API client: one object handed out as each of the services. */
interface BaseService : UserService, RideService, CurrentRideService, VenuesService, EldeZoService,
    GetPaymentService, LocationService, TicketingService, PurchaseService, ChatService, CallService,
    OrderService, FirebaseService, AppSettings, PublicTransportService, StationsApi

typealias ApiClient = BaseService
