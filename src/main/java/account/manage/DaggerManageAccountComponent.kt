package account.manage

import app.ride.status.DeleteAndLogoutUser
import app.ride.status.DeleteUserActionImpl
import app.ride.status.GetUserDataAction
import app.ride.status.UserData
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.flow.mapNotNull
import logout.LogoutCause
import logout.LogoutListener
import network.UserService
import preferences.SharedPreferencesProvider
import userprofile.UserProfileRepository

/** Hand-written component of the manage account screen: its view model from the user service and the logout of the app graph. */
internal class DaggerManageAccountComponent private constructor(
    private val userService: UserService,
    private val logoutListener: LogoutListener,
) {
    /** The user's data comes from the profile; discounts and the permission center are not offered here. */
    fun createManageAccountViewModel() = ManageAccountViewModel(
        getUserDataAction = GetUserDataAction {
            // The profile as it changes (edits made from this screen); none once the user is logged out.
            UserProfileRepository(userService).get().asFlow().mapNotNull { it.orElse(null)?.let { profile -> UserData(profile, emptyList(), null, false) } }
        },
        deleteAndLogoutUserAction = DeleteAndLogoutUser(
            // What the app keeps on the device (saved places, the last used payment method, ...) goes with the account.
            DeleteUserActionImpl(userService) { SharedPreferencesProvider.instance.getSharedPreferences().edit().clear().apply() },
        ) { logoutListener.onLogout(LogoutCause.USER) },
    )

    class Builder {
        private var userService: UserService? = null
        private var logoutListener: LogoutListener? = null

        fun userService(userService: UserService) = apply { this.userService = userService }
        fun logoutListener(logoutListener: LogoutListener) = apply { this.logoutListener = logoutListener }
        fun build() = DaggerManageAccountComponent(checkNotNull(userService), checkNotNull(logoutListener))
    }

    companion object {
        fun builder() = Builder()
    }
}
