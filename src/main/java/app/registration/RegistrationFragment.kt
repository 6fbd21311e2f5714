/*
 * Shows a multi-step registration screen built with Compose. The view model's state is collected
 * into a scaffold and drawn by RegistrationContent. Every user action comes back as a
 * ClickableText, and handleAction turns it into exactly one view-model call. One-shot flows from
 * the view model are observed once the view exists and become navigation, a browser launch or
 * further view-model calls. initialStep must be set before the view model is first touched,
 * because the factory lambda reads it only at that moment.
 */
package app.registration

import clipboard.Clipboard
import app.common.ObservableDelegate
import app.compose.scaffold.createScaffoldView
import observers.ResultObserver
import app.navigation.navigator
import app.payment3.PaymentMethodType.PaymentMethodKind
import app.registration.ClickableText.ClickEvent
import app.registration.ClickableText.Form
import app.registration.ClickableText.Form.Choice
import app.registration.ClickableText.Form.Flags
import app.registration.ClickableText.Navigation
import app.registration.ui.RegistrationContent
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import registration.SettingsSection

class RegistrationFragment : Fragment() {
    
    /**
     * Read once, when the view model is first created through the factory below; this code does
     * not pass a later change to a view model that already exists.
     */
    internal var initialStep: SettingsSection by ObservableDelegate()
    /** Opened from a screen to edit the details (the account's name and e-mail): once saved, back there. */
    internal var editsDetails: Boolean
        get() = arguments?.getBoolean("editsDetails") == true
        set(value) = requireArguments().putBoolean("editsDetails", value)
    /**
     * The viewModels lazy builds the instance on first access and keeps it for the fragment's
     * scope, so the factory, and with it initialStep, is used only when no instance exists yet.
     */
    private val viewModel: Item by viewModels { RegistrationViewModelFactory(initialStep) }
    /**
     * Registered as a property initializer so it runs before the fragment starts, which the
     * Activity Result API requires. The callback stores the granted/denied outcome, so a refusal
     * sets marketing consent to false.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) { isAccepted ->
        viewModel.setMarketingGranted(isAccepted)
    }

    private fun hasNotificationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Below API 33 the notification permission is not requested at run time, so this is false
     * there. On API 33 or later it is true only while the permission is missing.
     */
    private fun shouldRequestNotificationPermission(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission(context)
    }

    /**
     * Dispatches on three families of action: form input, payment and back clicks, and step or
     * consent navigation. Objects such as Submit or NextStep are matched by equality, and the rest
     * forward their payload.
     */
    private fun handleAction(action: ClickableText) {
        when (action) {
            is ClickableText.Form -> {
                when (action) {
                    Form.Submit -> viewModel.signUp()
                    is Form.FirstName -> viewModel.setFirstName(action.value)
                    is Choice.LastName -> viewModel.setLastName(action.value)
                    is Choice.Email -> viewModel.setEmail(action.value)
                    is Choice.Link -> viewModel.openDetailsLink(action.value)
                    is Flags.Terms -> viewModel.setTermsConfirmed(action.value)
                    is Flags.Newsletters -> viewModel.setNewslettersActivated(action.value)
                    is Flags.Receipts -> viewModel.setReceiptsActivated(action.value)
                    is Flags.MinimumAge -> viewModel.setMinimumAgeConfirmed(action.value)
                }
            }
            is ClickableText.ClickEvent -> {
                when (action) {
                    // Each payment click maps one-to-one onto a PaymentMethodKind; clearing and
                    // continuing are separate calls.
                    ClickEvent.Paypal -> viewModel.onPaymentMethodSelected(PaymentMethodKind.Paypal)
                    ClickEvent.Sepa -> viewModel.onPaymentMethodSelected(PaymentMethodKind.Sepa)
                    ClickEvent.CreditCard -> viewModel.onPaymentMethodSelected(PaymentMethodKind.CreditCard)
                    ClickEvent.ClearSelection -> viewModel.clearPaymentSelection()
                    ClickEvent.Continue -> viewModel.continueFromPayments()
                    ClickEvent.Back -> viewModel.onBack()
                    is ClickEvent.Selected -> viewModel.onItemSelected(action.value)
                }
            }
            is ClickableText.Navigation -> {
                when (action) {
                    Navigation.NextStep -> viewModel.goToNextStep()
                    Navigation.UpdatePermissions -> viewModel.updatePermissions()
                    is Navigation.Open -> viewModel.openPermissionsLink(action.value)
                    is Navigation.Consent -> {
                        when (action.kind) {
                            // Analytics consent is passed straight through, with no permission
                            // check.
                            Navigation.Consent.Kind.ANALYTICS -> viewModel.setAnalyticsGranted(action.value)
                            // Example: on API 33 with the permission missing, switching discounts
                            // on or off launches the request, and action.value is not used. The
                            // launcher's result then decides the flag. On API 32, or once the
                            // permission is granted, action.value is stored directly.
                            Navigation.Consent.Kind.DISCOUNTS -> {
                                val context = requireContext()
                                // Without the notification permission, ask for it first; the result sets the flag
                                if (shouldRequestNotificationPermission(context)) {
                                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                } else {
                                    viewModel.setMarketingGranted(action.value)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The state lambda turns the view model's state flow into Compose State. The content casts
        // its value to ScreenState, which assumes that every emitted state has that type. remember
        // keyed on the fragment keeps one onAction lambda across recompositions.
        return createScaffoldView(
            fragment = this,
            modifier = Modifier.systemBarsPadding(),
            state = { viewModel.state.collectAsState() },
            content = { liveData, snackbarHostState ->
                val viewState = liveData.value as ScreenState
                val onAction = remember(this) { { action: ClickableText -> handleAction(action) } }
                
                RegistrationContent(
                    state = viewState,
                    snackbarHostState = snackbarHostState,
                    messages = viewModel.detailsFlow,
                    errors = viewModel.overviewFlow,
                    onChangeEvent = onAction
                )
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // An error result leaves the screen; a permissions result ends the whole flow.
        ResultObserver.observe(this, viewModel.errorFlow) { navigator(this).navigateBack() }
        ResultObserver.observe(this, viewModel.permissionsFlow) { navigator(this).finishFlow() }
        // Section events are routed back into the same view model rather than to the navigator,
        // but for saved details that were opened to be edited.
        ResultObserver.observe(this, viewModel.confirmTriggerFlow) { step ->
            if (editsDetails && step == SettingsSection.DETAILS) navigator(this).navigateBack() else viewModel.goToNextStep()
        }
        // The terms result is handed back to the view model as a back step, not to the navigator.
        ResultObserver.observe(this, viewModel.termsFlow) { viewModel.onBack() }
        
        // The URL opens only while the fragment is attached to an activity; otherwise it is
        // dropped.
        ResultObserver.observe(this, viewModel.resultFlow) { url ->
            activity?.let { Clipboard.openInBrowser(it, url) }
        }
        
        // Any other destination the view model confirms is passed to the navigator unchanged.
        ResultObserver.observe(this, viewModel.confirmFlow) { destination ->
            navigator(this).navigateTo(destination)
        }
    }
}
