package passenger

import android.app.Activity
import android.app.Dialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import appupdate.AppUpdatePrompts
import appupdate.PotentialAppUpdateEvent
import browser.openUrl
import com.dormeria.passenger.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.rxjava3.core.Observable
import livedata.Event
import text.UiText
import java.util.WeakHashMap

/** Messages to the passenger about the app itself, each with the event that caused it: an update the backend asks for. */
class NavigationViewModel(updates: Observable<PotentialAppUpdateEvent>) : ViewModel() {
    private val messages = MutableLiveData<Event<Pair<PotentialAppUpdateEvent, UiText>>>()
    val data: LiveData<Event<Pair<PotentialAppUpdateEvent, UiText>>> = messages

    private val subscription = updates.subscribe { event ->
        messages.postValue(Event(event to UiText.fromResource(R.string.update_required_message)))
    }

    override fun onCleared() = subscription.dispose()
}

/** Makes the [NavigationViewModel] on the app-wide update prompts. */
@Suppress("UNCHECKED_CAST")
object NavigationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NavigationViewModel(AppUpdatePrompts.events) as T
}

/** The message each activity shows, with its event: asked for again while it shows (each request refused for an outdated version asks), it is not shown over itself. */
private val shownMessages = WeakHashMap<Activity, Pair<PotentialAppUpdateEvent, Dialog>>()

/** Shows [message]; for an outdated version it offers the app's store page. */
fun showPassengerMessage(activity: Activity, orientation: PotentialAppUpdateEvent, message: UiText) {
    if (shownMessages[activity]?.let { (event, dialog) -> event == orientation && dialog.isShowing } == true) return
    shownMessages[activity] = orientation to MaterialAlertDialogBuilder(activity)
        .setMessage(message.resolve(activity))
        .setNegativeButton(common.R.string.cancel, null)
        .apply {
            if (orientation is PotentialAppUpdateEvent.VersionOutdated) {
                setPositiveButton(R.string.update_action) { _, _ ->
                    activity.openUrl(activity.getString(R.string.store_page_url, activity.packageName))
                }
            }
        }
        .show()
}
