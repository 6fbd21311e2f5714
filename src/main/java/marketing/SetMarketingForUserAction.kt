package marketing

import app.marketing.MarketingController
import app.network.status.NetworkStatus
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest
import network.UserService
import result.Result2
import result.flatMap
import result.map
import result.mapFailure

/** Records whether the user allows marketing (news and discounts), on the user's current version; once saved, the marketing tool follows it. */
class SetMarketingForUserAction(private val userService: UserService) {
    suspend operator fun invoke(allow: Boolean): Result2<Unit, NetworkStatus> = userService.fetchUser()
        .flatMap { user -> userService.updateTracking(ApiUserFlagsRequest(user.body.version, null, null, null, allowMarketing = allow)) }
        .mapFailure { NetworkStatus.Unknown }
        .map { if (allow) MarketingController.instance.enable() else MarketingController.instance.disable() }
}
