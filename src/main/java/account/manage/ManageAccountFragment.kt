/*
 * Hosts the manage account screen as a fragment whose Compose content reads the view model's
 * uiState and sideEffects and sends every user action back through handleEvent. handleEvent is the
 * single dispatch point: each action except DeleteAccount logs a tracking event first, then
 * navigates through navController, defers to the activity's back handling, or calls the view
 * model's observeAccountChanges. The screen-view event is logged from a LaunchedEffect keyed on
 * Unit, so it fires when the content enters composition rather than on every recomposition.
 */
package account.manage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.ManageAccountScreenView
import app.analytics.MenuAccountBackTap
import app.analytics.MenuAccountEditConcessionaryFareTap
import app.analytics.MenuAccountEditEmailTap
import app.analytics.MenuAccountEditNameCtaTap
import app.analytics.MenuAccountEditNoCtaTap
import app.analytics.MenuAccountPrivacyTap
import app.analytics.MenuAccountRetryTap
import app.compose.scaffold.createScaffoldView
import app.destination.EditPhoneNumber
import app.destination.Privacy
import app.tracking.TrackingEvents
import composables.TopAppBar
import concessionaryfare.ConcessionaryFare
import editemail.EditEmailDestination
import editname.EditNameDestination
import navigation.navController
import resources.ManageAccountStrings

/** The manage account screen, opened from the drawer's profile entry. */
fun account(): Fragment = ManageAccountFragment()

class ManageAccountFragment : Fragment() {

    // viewModels scopes the instance to this fragment, so it outlives configuration changes and
    // the factory runs only when no instance exists yet.
    private val viewModel: ManageAccountViewModel by viewModels { ManageAccountViewModelFactory() }

    private fun handleEvent(action: ManageAccountAction) {
        when (action) {
            ManageAccountAction.Back -> {
                TrackingEvents.logEvent(MenuAccountBackTap)
                // Back goes through the activity's back handling instead of popping navController
                // directly.
                requireActivity().onBackPressed()
            }
            ManageAccountAction.EditName -> {
                TrackingEvents.logEvent(MenuAccountEditNameCtaTap)
                navController.navigate(EditNameDestination.create())
            }
            ManageAccountAction.EditPhone -> {
                TrackingEvents.logEvent(MenuAccountEditNoCtaTap)
                navController.navigate(EditPhoneNumber)
            }
            ManageAccountAction.EditEmail -> {
                TrackingEvents.logEvent(MenuAccountEditEmailTap)
                navController.navigate(EditEmailDestination.create())
            }
            is ManageAccountAction.EditConcessionaryFare -> {
                TrackingEvents.logEvent(MenuAccountEditConcessionaryFareTap)
                // This is the only action that carries data, and its concessionaryFare value is
                // passed into the destination it opens.
                navController.navigate(ConcessionaryFare.Destination.create(action.concessionaryFare))
            }
            ManageAccountAction.Privacy -> {
                TrackingEvents.logEvent(MenuAccountPrivacyTap)
                navController.navigate(Privacy)
            }
            // DeleteAccount logs no tracking event and makes the same view model call as Retry.
            ManageAccountAction.DeleteAccount -> viewModel.observeAccountChanges()
            ManageAccountAction.Retry -> {
                TrackingEvents.logEvent(MenuAccountRetryTap)
                // Retry runs the failed account deletion again; the screen changes once a new state
                // or message is emitted.
                viewModel.observeAccountChanges()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both the content and the top bar cast state.value to ManageAccountViewState, so uiState
        // must emit that type or the cast throws ClassCastException; the top bar shows its divider
        // while loading is true.
        return createScaffoldView(
            fragment = this,
            state = { viewModel.uiState.collectAsStateWithLifecycle() },
            content = { state, snackbarHostState ->
                LaunchedEffect(Unit) { TrackingEvents.logEvent(ManageAccountScreenView) }
                ManageAccountContent(
                    state = state.value as ManageAccountViewState,
                    snackbarHostState = snackbarHostState,
                    onAction = { handleEvent(it) },
                    events = viewModel.sideEffects
                )
            },
            topBar = { state ->  TopAppBar(stringResource(ManageAccountStrings.title), showDivider = (state.value as ManageAccountViewState).loading) {
                // The top bar's back arrow reuses handleEvent, so it is tracked the same way as a
                // Back action coming from the content.
                handleEvent(ManageAccountAction.Back)
            } }
        )
    }
}
