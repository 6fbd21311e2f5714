/*
 * Shows the personal discounts screen as a fragment whose view model comes from
 * LanroDexViewModelFactory, built from the payment graph and time components. The Compose view
 * collects the view model's state into a scaffold with a back-navigating top bar and a snackbar.
 * User actions come back through onAction and are turned into view model calls. Each emission of
 * retryFlow sets a fragment result and navigates back.
 */
package app.lanrodex

import app.bottomsheet.goesWithView
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.compose.scaffold.createScreenView
import app.navigation.navigator
import app.payment3.PaymentGraph
import app.time.TimeComponent
import app.time.TimeFormatter3
import composables.TopAppBar
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.launch

/** The screen of the LanroDex destination: the personal discounts on sale, bought through the payment box. */
object LanroDexFragmentFactory {
    fun create(): Fragment = LanroDexFragment()
}

class LanroDexFragment : Fragment() {
    /**
     * Created lazily on first read through LanroDexViewModelFactory and scoped to this fragment,
     * so it outlives configuration changes.
     */
    private val viewModel: ViewModelBase by viewModels { LanroDexViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView(this) {
            val snackbarHostState = remember { SnackbarHostState() }
            // Each new ContentState from the view model recomposes the screen.
            val state by viewModel.viewState.collectAsState()
            Scaffold(
                topBar = { TopAppBar(title = stringResource(R.string.personal_discounts_title), onClickNavigation = { navigator().navigateBack() }) },
                snackbarHost = { SnackbarHost(snackbarHostState) },
            ) { padding ->
                Box(Modifier.padding(padding)) {
                    // The content gets the snackbar host together with the view model's message
                    // flow, and reports user actions through onAction.
                    PersonalDiscountContent(state, snackbarHostState, viewModel.discountFlow, ::onAction)
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A bought discount takes the user back to the payments overview, which reloads the user's discounts on
        // this result and so lists it; one bought while the app was left, once the user is back in it.
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view lifecycle scope, so collection ends with the view and starts
            // again with a new one.
            viewModel.retryFlow.collect {
                viewLifecycleOwner.withStarted {
                    setFragmentResult("personal-discounts-fragment-bundle", Bundle.EMPTY)
                    navigator().navigateBack()
                }
            }
        }
    }

    private fun onAction(action: EditAction) {
        when (action) {
            is EditAction.DiscountSelected -> viewModel.selectDiscount(action.item)
            is EditAction.PaymentMethodSelected -> viewModel.purchaseDiscount(action.paymentMethod)
            // LearnMore opens a date picker preset to today; the picked day goes to the view model
            // as the start of that day in the device's time zone.
            EditAction.LearnMore -> {
                val today = LocalDate.now()
                // DatePickerDialog counts months from 0, hence monthValue - 1 going in and month +
                // 1 coming out: picking March gives month 2 and LocalDate.of(year, 3, day).
                goesWithView(DatePickerDialog(requireContext(), { _, year, month, day ->
                    viewModel.selectDate(LocalDate.of(year, month + 1, day).atStartOfDay(ZoneId.systemDefault()).toInstant())
                }, today.year, today.monthValue - 1, today.dayOfMonth)).show()
            }
        }
    }
}

internal class LanroDexViewModelFactory : ViewModelProvider.Factory {
    /**
     * The requested modelClass is not checked: every request gets a LanroDexViewModel, cast to T
     * without a check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val paymentGraph = PaymentGraph.get()
        val time = TimeComponent.get()
        // The time formatter must be a TimeFormatter3 at run time, or the cast throws
        // ClassCastException when the view model is created.
        return LanroDexViewModel(
            paymentGraph.getGetDiscountsAction(),
            paymentGraph.getFormatMoneyAction(),
            paymentGraph.getPurchaseDiscountAction(),
            time.timeFormatter as TimeFormatter3,
            time.timeProvider,
        ) as T
    }
}
