package app.registration

import androidx.lifecycle.ViewModel
import app.destination.Destination
import app.payment.ui.FormCallbacks
import app.payment.ui.ScreenCallbacks
import app.payment.ui.ViewListener
import app.payment.ui.VisibilityHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import registration.SettingsSection
import text.UiText

/**
 * The registration screen's view model as its fragment sees it: the screen state, the events of
 * the steps, and the handlers of the four step delegates (navigation, details, payments,
 * permissions).
 */
abstract class Item : ViewModel(), VisibilityHandler, ViewListener, ScreenCallbacks, FormCallbacks {
    abstract val state: StateFlow<ScreenState>

    /** Errors to show. */
    abstract val overviewFlow: Flow<UiText>

    /** Messages to show. */
    abstract val detailsFlow: Flow<UiText>

    /** The last step is done: the registration is finished. */
    abstract val permissionsFlow: Flow<Unit>

    /** Back on the first step: the registration is left. */
    abstract val errorFlow: Flow<Unit>

    /** A step is done. */
    abstract val confirmTriggerFlow: Flow<SettingsSection>

    /** A step is left backwards. */
    abstract val termsFlow: Flow<SettingsSection>

    /** A link to open. */
    abstract val resultFlow: Flow<String>

    /** A screen to open (adding a payment method). */
    abstract val confirmFlow: Flow<Destination>
}
