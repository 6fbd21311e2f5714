package privacy

import actions.PrivacyDataAction
import androidx.lifecycle.ViewModel
import app.api2.mapAll
import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import app.knot.Feature
import app.network.status.NetworkStatus
import de.halfbit.knot3.compositeKnot
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.rx3.asFlow
import network.UserService
import text.UiText
import app.receipt.sync.UserNewsletterFeature.NewsletterResult
import app.receipt.sync.UserTrackingFeature.Outcome

/**
 * The privacy settings from the user's profile: its version, e-mail address (where the newsletter
 * goes), tracking, newsletter and marketing choices; a choice counts as shown once the user made it.
 * Tracking and the newsletter are offered only where the provider's features (of [sessionManager]) have them.
 * [reload] reads them again.
 */
internal class PrivacyDataLoader(private val userService: UserService, private val sessionManager: SessionManager) : PrivacyDataAction {
    private val reloads = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun reload() {
        reloads.tryEmit(Unit)
    }

    override fun invoke() = reloads.onStart { emit(Unit) }.map {
        val features = sessionManager.getBootstrapOrNull()?.provider?.features
        userService.fetchUser().mapAll(
            onSuccess = { user ->
                PrivacyDataAction.PrivacyData(
                    null, user.version, user.email?.emailAddress, (user.analyticsTracking ?: false).takeIf { features?.analyticsTracking == true },
                    user.email?.takeIf { features?.newsletterEnabled == true }?.let { it.newsletter ?: false }, user.analyticsTracking != null,
                    user.allowMarketing, user.allowMarketing != null,
                )
            },
            onApiError = { NetworkStatus.Unknown as NetworkStatus },
            onConnectivityError = { NetworkStatus.Connectivity },
            onGenericError = { NetworkStatus.Unknown },
        )
    }
}

/**
 * The privacy settings screen's knot over [features] (loading, tracking and newsletter kept in
 * sync with the profile): a switch sends its change and shows it pending until the answer; a
 * refused change shows its message in [messages].
 */
internal class PrivacySettingsViewModel(private val data: PrivacyDataLoader, features: List<Feature<EditState>>) : ViewModel() {
    private val knot = compositeKnot<EditState> { state { initial = EditState.Idle } }
    private val shown = Channel<UiText>(Channel.BUFFERED)
    val state = knot.state.asFlow()
    val messages = shown.receiveAsFlow()

    init {
        features.forEach { it.install(knot) }
        knot.registerPrime<Any, EditAction> {
            actions {
                watch<EditAction.Navigate> { (it.outcome as? NavigationOutcome.Error)?.let { error -> shown.trySend(error.message) } }
                watch<EditAction.Effect> {
                    when (val effect = it.effect) {
                        is UiEffect.Show -> shown.trySend(effect.message)
                        is UiEffect.Fetch -> data.reload()
                    }
                }
            }
        }
        knot.compose()
    }

    fun track(on: Boolean) = knot.change.accept(Outcome.Checked(on))

    fun subscribe(on: Boolean) = knot.change.accept(NewsletterResult.Checked(on))

    /** Reads the settings again (the address and version changed meanwhile from another screen). */
    fun reload() = data.reload()

    override fun onCleared() = knot.dispose()
}
