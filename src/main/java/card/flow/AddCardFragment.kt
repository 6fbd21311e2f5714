/*
 * The add-card screen and the setup behind it. onCreate builds a CardSetup and wires it into
 * AddCardFeature's knot through relays. Errors become snackbars, returned events become Returned
 * changes, and the ready callback makes Stripe's card widget appear. The Compose view submits the
 * widget's params as a mapper from client secret to confirm params. onViewCreated navigates back
 * once the state reaches Cleared. A CardSetup must fetch before it saves, because save reads the
 * client secret that fetch stores.
 */
package card.flow

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.api.ApiResult
import app.api.ApiService
import app.compose.scaffold.createScreenView
import app.event.relay.BufferedEventRelay
import app.navigation.navigator
import app.payment3.PaymentGraph
import app.bootstrap2.SessionProvider
import app.stripe.setup.ConfigInitializer
import app.stripe.setup.FlagStripeConfigLoader
import app.stripe.setup.SetupStatus
import app.stripe.setup.StripeAdapter
import app.stripe.setup.StripeProvider
import app.support.SupportComponentDependencies
import app.view.CardMultilineWidgetBinding
import com.dormeria.passenger.R
import com.stripe.android.model.ConfirmSetupIntentParams
import com.stripe.android.view.CardMultilineWidget
import composables.TopAppBar
import de.halfbit.knot3.Knot
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import payment.stripe.addsepa.SepaPaymentRepository
import payment.stripe.addsepa.StripeSepaPaymentRepository
import relay.IntentRelay
import result.Result2
import result.failure
import result.mapFailure
import result.success
import setup.SetupSource
import stripe.StripeSetupStandIn
import text.UiText

/** The screen of the card flow destination. */
fun card(): Fragment = AddCardFragment()

/** The card form: the card entered in Stripe's widget confirms a setup intent ([AddCardFeature]); an added card takes the user back. */
class AddCardFragment : Fragment() {
    // Carries error texts out of the knot; the view shows each one as a snackbar.
    private val errors = IntentRelay.create()
    // Carries the request codes of Stripe's returned confirmations; onCreate turns each one into a
    // Returned change for the knot.
    private val events = BufferedEventRelay()
    private val disposables = CompositeDisposable()
    // Compose state, so the knot's ready callback setting it recomposes the view, which shows the
    // card widget and lets submit be enabled.
    private var setupReady by mutableStateOf(false)
    // Built in onCreate and disposed in onDestroy, so it outlives any one view; each view reads
    // its state and feeds it changes.
    private lateinit var knot: Knot<ErrorMessages, LanroDexState>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stripeAdapter = StripeAdapter(StripeSetupStandIn)
        val stripeConfig = FlagStripeConfigLoader(requireContext().applicationContext, StripeProvider.instance.publishableKey,
            SessionProvider.instance.getSessionManager())
        val setup = CardSetup(requireActivity(), stripeConfig, SupportComponentDependencies.instance.apiService, stripeAdapter,
            StripeSepaPaymentRepository(PaymentGraph.get().getAddStripePaymentMethodAction(), stripeAdapter))
        // The same CardSetup fills the setup, save and result roles of the feature.
        knot = AddCardFeature.buildFeature(setup, setup, setup, errors, { setupReady = true }, events)
        // Stripe's confirmation has returned (its stand-in answers at once): its result is read for the request named.
        disposables.add(events.output.subscribe { it.consume(); knot.change.accept(LanroDexState.Returned(it.value as Int, null)) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView(this) {
            val snackbarHostState = remember { SnackbarHostState() }
            val context = LocalContext.current
            // Reads None until the knot's first state arrives; remember keeps one flow across
            // recompositions instead of a new subscription each time.
            val state by remember { knot.state.asFlow() }.collectAsState(ErrorMessages.None)
            // Each error is resolved to text with the composition's context, one snackbar at a
            // time, since showSnackbar suspends until that snackbar is gone.
            LaunchedEffect(Unit) { errors.signals.asFlow().collect { snackbarHostState.showSnackbar((it as UiText).resolve(context)) } }
            Scaffold(
                topBar = { TopAppBar(title = stringResource(R.string.add_card_title), onClickNavigation = { navigator().navigateBack() }) },
                snackbarHost = { SnackbarHost(snackbarHostState) },
            ) { padding ->
                var cardWidget by remember { mutableStateOf<CardMultilineWidget?>(null) }
                // Submit needs both a ready widget and the Error state, in which the form waits
                // for a card; a tap while the widget gives no params sends nothing.
                Column(Modifier.padding(padding).padding(16.dp)) {
                    // Stripe's widget needs the SDK configured: it shows once the setup is ready.
                    if (setupReady) AndroidView({ CardMultilineWidgetBinding.bind(CardMultilineWidget(it)).cardWidget.also { cardWidget = it } })
                    // The widget marks what is missing or malformed and gives no params then.
                    Button({ cardWidget?.paymentMethodCreateParams?.let { params ->
                        knot.change.accept(LanroDexState.LoadedState { ConfirmSetupIntentParams.create(params, it) })
                    } }, enabled = setupReady && state == ErrorMessages.Error) { Text(stringResource(R.string.add_card_submit)) }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the first Cleared state; the job ends with the view, and each new
            // view launches its own wait.
            knot.state.asFlow().first { it == ErrorMessages.Cleared }
            // A card saved while the app was left goes back once the user is back in it.
            viewLifecycleOwner.withStarted { navigator().navigateBack() }
        }
    }

    override fun onDestroy() {
        // The event subscription is disposed first, so no returned event is handed to a knot that
        // is being disposed.
        disposables.dispose()
        knot.dispose()
        super.onDestroy()
    }
}

/** A card setup: Stripe configured and a setup intent from the API, the card confirmed with Stripe, the result read and the card saved. */
internal class CardSetup(
    private val activity: FragmentActivity,
    private val stripeConfig: ConfigInitializer,
    private val apiService: ApiService,
    private val stripeAdapter: StripeAdapter,
    private val repository: SepaPaymentRepository,
) : SetupSource, ContentState, EditState {
    /**
     * Set only by a successful fetch and handed by save to the mapper that builds the confirm
     * params.
     */
    private var clientSecret = ""

    override suspend fun fetch(): Result2<Unit, SetupStatus.CardSetup> {
        val intent = apiService.createSetupIntent()
        // The intent is requested before the config loads, and a failure of either gives
        // NoFailure; loadConfig runs every time, while the intent's status is checked only when
        // the config loaded.
        if (stripeConfig.loadConfig() is Result2.Failure || intent !is ApiResult.Success) return failure(SetupStatus.NoFailure)
        clientSecret = intent.data.clientSecret
        return success(Unit)
    }

    /**
     * Always succeeds with SETUP_REQUEST_CODE; the confirmation with Stripe starts inside also,
     * after that result is built and before it is returned.
     */
    override suspend fun save(mapper: (String) -> ConfirmSetupIntentParams) =
        success(SETUP_REQUEST_CODE).also { stripeAdapter.confirmSetup(activity, mapper(clientSecret)) }

    /**
     * Keeps the repository's success as it is and replaces a failure with that failure's message.
     */
    override suspend fun handleResult(requestCode: Int, intent: Intent?) =
        repository.handleResult(requestCode, intent).mapFailure { it.message }

    private companion object {
        /**
         * The request code that every save reports.
         */
        const val SETUP_REQUEST_CODE = 510
    }
}
