package network

import api.ApiResponse
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiClientInfoResponse
import response.ApiResult
import result.Result2

/** A service call's outcome: the response, or the [ApiResult] failure it ended in. */
typealias ServiceResult<T> = Result2<ApiResponse<T>, ApiResult>

interface UserService {
    suspend fun fetchUser(): ServiceResult<ApiAuthenticatedUserResponse>

    suspend fun deleteUser(): ServiceResult<Unit>
}

interface RideService
interface CurrentRideService
interface VenuesService
interface EldeZoService
interface GetPaymentService
interface LocationService
interface TicketingService
interface PurchaseService
interface ChatService
interface CallService
interface OrderService
interface FirebaseService
interface AppSettings {
    /** The client's settings: its legal URLs and support contacts. Needs no signed-in user. */
    suspend fun fetchClientInfo(): ServiceResult<ApiClientInfoResponse>
}

/** The API client: one object handed out as each of the services. */
interface BaseService : UserService, RideService, CurrentRideService, VenuesService, EldeZoService,
    GetPaymentService, LocationService, TicketingService, PurchaseService, ChatService, CallService,
    OrderService, FirebaseService, AppSettings

typealias ApiClient = BaseService
