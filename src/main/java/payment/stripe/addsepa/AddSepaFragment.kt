/*
 * Shows the SEPA form in Compose and hands the entered account to AddSepaViewModel. Text edits
 * write a copied Ready state straight into the view model's uiState. The submit button starts the
 * view model's step chain, errors become snackbars, and the added signal navigates back once the
 * view is started. In any state other than Ready, the scaffold shows no form.
 */
package payment.stripe.addsepa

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
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.compose.scaffold.createScreenView
import app.navigation.navigator
import app.resources2.R
import composables.TopAppBar
import kotlinx.coroutines.launch

/** The screen of the AddSepa destination. */
fun addSepaScreen(): Fragment = AddSepaFragment()

/** The SEPA form: account holder, email and IBAN; an added method takes the user back to the payments overview. */
class AddSepaFragment : Fragment() {
    private val viewModel: AddSepaViewModel by viewModels { AddSepaViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView(this) {
            // Remembered so one host survives recomposition.
            val snackbarHostState = remember { SnackbarHostState() }
            val state by viewModel.uiState.collectAsState()
            val context = LocalContext.current
            // Keyed on Unit, so collection starts once; showSnackbar suspends, so errors are shown
            // one at a time.
            LaunchedEffect(Unit) { viewModel.errors.collect { snackbarHostState.showSnackbar(it.resolve(context)) } }
            Scaffold(
                topBar = { TopAppBar(title = stringResource(R.string.add_sepa_title), onClickNavigation = { navigator().navigateBack() }) },
                snackbarHost = { SnackbarHost(snackbarHostState) },
            ) { padding ->
                val ready = state as? AddSepaUiState.Ready ?: return@Scaffold
                Column(Modifier.padding(padding)) {
                    // Each edit copies the Ready captured in this composition; the new state
                    // recomposes with that copy, so earlier edits are kept.
                    TextField(ready.name, { viewModel.uiState.value = ready.copy(name = it) }, label = { Text(stringResource(R.string.add_sepa_name)) })
                    TextField(ready.email, { viewModel.uiState.value = ready.copy(email = it) }, label = { Text(stringResource(R.string.add_sepa_email)) })
                    // The IBAN keeps its own TextFieldValue so the cursor can be placed after
                    // regrouping; it starts from the state's IBAN with the cursor at the end.
                    var iban by remember { mutableStateOf(TextFieldValue(ready.iban, TextRange(ready.iban.length))) }
                    // Grouping runs before the state is written, so the state holds the text as
                    // IbanFormatter grouped it.
                    TextField(iban, { iban = it.grouped(); viewModel.uiState.value = ready.copy(iban = iban.text) },
                        label = { Text(stringResource(R.string.add_sepa_iban)) })
                    // Submits the Ready of this composition, which holds the latest edits because
                    // every edit recomposes.
                    Button({ viewModel.submit(requireActivity(), ready) }) { Text(stringResource(R.string.add_sepa_submit)) }
                }
            }
        }

    // The collector is tied to the view's lifecycle, so it is cancelled with the view and started
    // again for the next one.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An account saved while the app was left goes back once the user is back in it.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.added.collect { viewLifecycleOwner.withStarted { navigator().navigateBack() } } }
    }
}

/** The typed IBAN grouped by [IbanFormatter], the cursor after the same letters and digits as before (past the spaces grouping adds). */
private fun TextFieldValue.grouped(): TextFieldValue {
    val grouped = IbanFormatter().formatIban(text)
    // Text that grouping leaves unchanged keeps its own selection and composition.
    if (grouped == text) return this
    // Counts only the letters and digits before the cursor, so the count does not change when
    // grouping moves the spaces.
    val typedBefore = text.take(selection.end).count(Char::isLetterOrDigit)
    var cursor = 0
    var seen = 0
    // Walks the grouped text until it has passed that many letters or digits. For example, with 5
    // typed and the grouped text DE89 1234, it stops at 6, right after the 1; with none typed, the
    // cursor stays at 0.
    while (seen < typedBefore) if (grouped[cursor++].isLetterOrDigit()) seen++
    return TextFieldValue(grouped, TextRange(cursor))
}
