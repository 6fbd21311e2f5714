/*
 * Hosts the add-payment-method flow in a fragment. The factory stores the method's name in the
 * arguments, onCreate starts the view model's request, and the Compose view observes its result.
 * While the result is null or a success, a progress bar shows, and a failure shows its message. A
 * success pops this screen and then navigates to the returned destination, so the provider's form
 * takes its place in the back stack.
 */
package selvatec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.compose.scaffold.createScreenView
import app.destination.AddSelvaTecPaymentMethod
import app.navigation.navigator
import app.payment2.PaymentMethod
import com.dormeria.passenger.R
import composables.TopAppBar
import result.Result2

/** The screen of [AddSelvaTecPaymentMethod]: adds [method] to the passenger's SelvaTec account; the method's form then takes its place. */
fun addSelvaTecPaymentMethodScreen(method: String): Fragment = AddSelvaTecPaymentMethodFragment().apply { arguments = bundleOf(METHOD to method) }

/**
 * Argument key under which the factory stores the method's name; onCreate reads it back with this
 * same key.
 */
private const val METHOD = "method"

/** Shows the progress while the method is added, or why it could not be. */
class AddSelvaTecPaymentMethodFragment : Fragment() {
    private val viewModel: AddSelvaTecPaymentMethodViewModel by viewModels { AddSelvaTecPaymentMethodViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts the request only when no result has been recorded yet. valueOf throws if the
        // stored name matches no PaymentMethod constant, and the !! throws if the argument is
        // missing.
        if (viewModel.result.value == null) viewModel.add(PaymentMethod.valueOf(requireArguments().getString(METHOD)!!))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView(this) {
            val result by viewModel.result.collectAsState()
            // Keyed on result, so the effect runs again for each new result. Navigating back first
            // removes this screen before the form is pushed.
            LaunchedEffect(result) {
                (result as? Result2.Success)?.let { form ->
                    navigator().navigateBack()
                    navigator().navigate(form.data)
                }
            }
            Scaffold(topBar = { TopAppBar(title = stringResource(R.string.pay_account_title), onClickNavigation = { navigator().navigateBack() }) }) { padding ->
                Column(Modifier.padding(padding).padding(16.dp)) {
                    when (val added = result) {
                        is Result2.Failure -> Text(added.error.message.asString(LocalContext.current))
                        else -> LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                }
            }
        }
}
