/*
 * Shows the SelvaTec pay account form as a Compose screen and sends every user edit to
 * ManageSelvaTecAccountViewModel as an EditChange. The fragment argument picks the
 * SelvaTecRedirection the view model is built with. The view model's state fills the form, and its
 * message stream shows snackbars. When the state reaches PaymentChosen, the screen posts a
 * fragment result, leaves, and opens the chosen destination if there is one. Inputs are enabled
 * only while the state is Editing; in any other state a progress bar shows and every control is
 * disabled.
 */
package payaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.compose.scaffold.createScreenView
import app.navigation.navigator
import com.dormeria.passenger.R
import composables.TopAppBar
import payaccount.FieldChange.OnTextFieldChanged.TextField
import payaccount.PayAccountState.Editable
import selvatec.ManageSelvaTecAccountViewModelFactory
import java.time.LocalDate

/**
 * The pay account destination: the passenger's SelvaTec account form. [accountId] names where the saved account
 * leads (a [SelvaTecRedirection]); any other id (the overview's account) leads back.
 */
fun payAccountScreen(accountId: String): Fragment = PayAccountFragment().apply { arguments = bundleOf(ACCOUNT_ID to accountId) }

/**
 * The bundle key that payAccountScreen writes and the view model factory reads back.
 */
private const val ACCOUNT_ID = "accountId"

class PayAccountFragment : Fragment() {
    /**
     * The factory lambda runs only when the view model is first created for this fragment, so the
     * argument is read once.
     */
    private val viewModel: ManageSelvaTecAccountViewModel by viewModels {
        val accountId = requireArguments().getString(ACCOUNT_ID)
        // The id must equal a redirection's name exactly; a missing id or any other string gives
        // BACK.
        ManageSelvaTecAccountViewModelFactory(SelvaTecRedirection.entries.find { it.name == accountId } ?: SelvaTecRedirection.BACK)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView(this) {
            // Remembered so the same host, and any snackbar it is showing, survives recomposition.
            val snackbarHostState = remember { SnackbarHostState() }
            val context = LocalContext.current
            val state by viewModel.state.collectAsState()
            // Keyed on Unit, so collection starts once for this composition; showSnackbar suspends
            // until the snackbar is dismissed, so messages are shown one after another.
            LaunchedEffect(Unit) { viewModel.messages.collect { snackbarHostState.showSnackbar(it.message.asString(context)) } }
            // Keyed on state, so this runs again for each new state; every state except
            // PaymentChosen does nothing here.
            LaunchedEffect(state) {
                (state as? PayAccountState.PaymentChosen)?.let { chosen ->
                    // The account is open: the overview shows it and adds the next method to it.
                    setFragmentResult("pay-account-fragment-bundle", Bundle.EMPTY)
                    // The form is a step: the chosen method's form takes its place.
                    navigator().navigateBack()
                    // Without a destination, the user only ends up on the previous screen.
                    chosen.destination?.let { navigator().navigate(it) }
                }
            }
            // The form is drawn from every state through asEditable, so the fields stay visible
            // while locked; only Editing makes them editable.
            Scaffold(
                topBar = { TopAppBar(title = stringResource(R.string.pay_account_title), onClickNavigation = { navigator().navigateBack() }) },
                snackbarHost = { SnackbarHost(snackbarHostState) },
            ) { padding ->
                Box(Modifier.padding(padding)) { PayAccountForm(state.asEditable(), state is PayAccountState.Editing, viewModel::change) }
            }
        }
}

/**
 * Builds the form from form. Each input sends its edit as FieldEdited, and the save button sends
 * TypeChosen.
 */
@Composable
private fun PayAccountForm(form: Editable, editable: Boolean, change: (EditChange) -> Unit) {
    fun edit(field: FieldChange) = change(EditChange.FieldEdited(field))
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Shown whenever the state is not Editing, above the disabled fields.
        if (!editable) LinearProgressIndicator(Modifier.fillMaxWidth())
        FormField(R.string.pay_account_first_name, form.firstName, editable) { edit(FieldChange.OnTextFieldChanged(TextField.FirstName, it)) }
        FormField(R.string.pay_account_last_name, form.lastName, editable) { edit(FieldChange.OnTextFieldChanged(TextField.LastName, it)) }
        FormField(R.string.pay_account_email, form.email, editable) { edit(FieldChange.OnTextFieldChanged(TextField.Email, it)) }
        Row {
            // One radio row per gender offered; the whole row is the click target, which is why
            // the RadioButton takes no onClick.
            form.genders.forEach { gender ->
                Row(Modifier.selectable(gender == form.gender, editable) { edit(FieldChange.OnGenderChanged(gender)) }, verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = gender == form.gender, onClick = null, enabled = editable)
                    Text(stringResource(gender.label()))
                }
            }
        }
        // The date is typed as year-month-day; the form shows it in the user's style once it is a date.
        var date by remember { mutableStateOf("") }
        // The raw text is kept only in this composition and starts empty, so it does not show a
        // date the state already holds.
        OutlinedTextField(date, { text ->
            date = text
            // LocalDate.parse accepts only the ISO form, such as 2001-04-09. Partial text such as
            // 2001-04 fails quietly: the text stays in the field, but no edit is sent, and the
            // state keeps its last valid date.
            runCatching { LocalDate.parse(text) }.onSuccess { edit(FieldChange.OnDateChanged(it)) }
        }, Modifier.fillMaxWidth(), enabled = editable, label = { Text(stringResource(R.string.pay_account_date_of_birth)) },
            supportingText = form.dateOfBirthText?.let { { Text(it) } })
        FormField(R.string.pay_account_street, form.street, editable) { edit(FieldChange.OnTextFieldChanged(TextField.Street, it)) }
        FormField(R.string.pay_account_zip_code, form.zip, editable) { edit(FieldChange.OnTextFieldChanged(TextField.ZipCode, it)) }
        FormField(R.string.pay_account_city, form.place, editable) { edit(FieldChange.OnTextFieldChanged(TextField.City, it)) }
        // Whether the country menu is open; this is local UI state and not part of the form state.
        var countriesShown by remember { mutableStateOf(false) }
        Box {
            // The row opens the menu only when the form is editable; displayCountry is named in
            // the device's default locale.
            Text(stringResource(R.string.pay_account_country) + ": " + form.country.displayCountry,
                Modifier.fillMaxWidth().clickable(enabled = editable) { countriesShown = true }.padding(vertical = 8.dp))
            // Dismissing the menu sends nothing; picking a country closes the menu and then sends
            // the edit.
            DropdownMenu(countriesShown, { countriesShown = false }) {
                form.countries.forEach { country ->
                    DropdownMenuItem({ Text(country.displayCountry) }, { countriesShown = false; edit(FieldChange.OnCountryChanged(country)) })
                }
            }
        }
        // The account can be saved once gender and date of birth are given.
        Button({ change(EditChange.TypeChosen) }, Modifier.fillMaxWidth(), enabled = editable && form.gender != null && form.dateOfBirth != null) {
            Text(stringResource(R.string.pay_account_save))
        }
    }
}

/**
 * The field always shows value, so typed text appears only once the state sends it back.
 */
@Composable
private fun FormField(label: Int, value: String, enabled: Boolean, onChange: (String) -> Unit) =
    OutlinedTextField(value, onChange, Modifier.fillMaxWidth(), enabled = enabled, label = { Text(stringResource(label)) })

/**
 * The when has no else branch, so a new PayGender subtype will not compile until it gets a label
 * here.
 */
private fun PayGender.label() = when (this) {
    is PayGender.Male -> R.string.pay_account_male
    is PayGender.Female -> R.string.pay_account_female
    is PayGender.Diverse -> R.string.pay_account_diverse
}
