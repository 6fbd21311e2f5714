/*
 * Loads the channels the provider offers, the channels the user chose and whether the user's email
 * is confirmed, then publishes them together as a Ready state. A toggle sends the changed channel
 * set to the backend and publishes the state again. The fields setting, available and emailStatus
 * hold the inputs that show() combines each time it runs. toggleChannel does nothing until setting
 * has loaded. Failures reach the screen as messages through one buffered channel.
 */
package aa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.payment2.NotificationChannel2
import com.dormeria.lib.api.v1.models.ApiUserNotificationSettingsResponse
import com.dormeria.passenger.R
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import network.UserService
import result.Result2
import text.UiText

/**
 * The user's notification channels: those the provider offers, checked as the user's notification
 * setting chose them; a toggle changes the setting on the backend.
 */
class FenleTroViewModel(private val userService: UserService) : ViewModel() {
    /**
     * Init with loading until the first load ends; it stays Init (loading false) if either
     * settings fetch fails.
     */
    private val mutableState = MutableStateFlow<NotificationState>(NotificationState.Init(loading = true))
    val state: StateFlow<NotificationState> = mutableState

    /**
     * Buffered, so a send does not wait for a collector until the channel's default capacity is
     * full.
     */
    private val messages = Channel<UiText>(Channel.BUFFERED)
    /**
     * Null until the load succeeds, so a toggle before then returns at once.
     */
    private var setting: ApiUserNotificationSettingsResponse? = null
    private var available = emptyList<NotificationChannel2>()
    private var emailStatus = EmailStatus.Unknown

    /**
     * Created once: each message goes to one collector and is taken from the channel when
     * received.
     */
    private val messageFlow = messages.receiveAsFlow()

    /** Messages to show, such as a failed load or change: one flow, so the screen's collector outlives a recomposition. */
    fun events(): Flow<UiText> = messageFlow

    init {
        viewModelScope.launch {
            val offered = userService.fetchAvailableNotificationSettings()
            val chosen = userService.fetchNotificationSettings()
            // Both settings calls must succeed; otherwise the load stops here and the user is
            // never fetched.
            if (offered !is Result2.Success || chosen !is Result2.Success) return@launch fail()
            available = offered.data.body.firstOrNull()?.channels.orEmpty()
            setting = chosen.data.body.firstOrNull()
            // A failed or missing user fetch does not fail the load; it leaves the status Unknown.
            val email = (userService.fetchUser() as? Result2.Success)?.data?.body?.email
            emailStatus = when (email?.confirmed) {
                null -> EmailStatus.Unknown
                true -> EmailStatus.Verified
                false -> EmailStatus.Unverified
            }
            show()
        }
    }

    fun toggleChannel(channel: NotificationState.Ready.ChannelType) {
        val current = setting ?: return
        // The request adds the channel's type when its switch is off and removes it when the
        // switch is on.
        val channels = if (channel.isChecked) current.channels - channel.type else current.channels + channel.type
        // Keeps the shown items but sets loading, which disables every switch until the call
        // returns.
        mutableState.value = NotificationState.Ready((mutableState.value as NotificationState.Ready).channelTypes, loading = true)
        viewModelScope.launch {
            // On success the backend's body becomes the setting; on failure the old setting stays,
            // so show() puts the switch back.
            when (val result = userService.updateNotificationSettings(current.copy(channels = channels))) {
                is Result2.Success -> setting = result.data.body
                is Result2.Failure -> messages.send(UiText.fromResource(R.string.notificationSettingsFailed))
            }
            // Runs on both outcomes, so loading is always cleared.
            show()
        }
    }

    private fun show() {
        // With no setting, every channel is built as unchosen.
        mutableState.value = NotificationState.Ready(buildChannelItems(available, setting?.channels.orEmpty(), emailStatus), loading = false)
    }

    private suspend fun fail() {
        mutableState.value = NotificationState.Init(loading = false)
        messages.send(UiText.fromResource(R.string.notificationSettingsFailed))
    }
}
