package failedpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.tracking.track
import app.destination.Destination
import app.fragment.BackPressHandler
import base.BaseFragment
import app.insets.FitMode
import app.insets.WindowInsetsController
import app.navigation.navController
import app.observe.observe
import app.tracking.ContinueClicked
import feature.failedpayment.databinding.FragmentFailedPaymentPrimingBinding

class FailedPaymentPrimingFragment :
    BaseFragment<FragmentFailedPaymentPrimingBinding>(),
    BackPressHandler
{

    // Lazy, so the provider is first queried in onViewCreated, after the fragment is attached.
    private val viewModel: CreditsBalanceMapper by lazy { createViewModel() }

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFailedPaymentPrimingBinding =
        FragmentFailedPaymentPrimingBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity()
            .window
            .let(::WindowInsetsController)
            .apply {
                // Pads the root view for the content insets before the controller is installed on
                // the window.
                fit(view) {
                    FitMode.Padding.of(FitMode.Content)
                }
                install()
            }
        bindClick()
        observeState(viewModel)
    }

    // Returning true marks the press as handled, so only navigateUp runs.
    override fun onBackPressed(): Boolean {
        navController().navigateUp()
        return true
    }

    // result emits a single amount, so the title is set once per subscription.
    private fun observeState(
        viewModel: CreditsBalanceMapper,
    ) = observe(viewModel.result) { amount -> binding.titleView.text = amount.toText(requireContext()) }

    private fun bindClick() = binding.button.setOnClickListener(::onContinueClicked)

    // Unused parameter keeps the signature usable as a click listener reference.
    private fun onContinueClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        track(ContinueClicked)
        navController().navigate(Destination.Payments)
    }

    // The factory ignores the requested class, so this key must match what its component returns.
    private fun createViewModel(): CreditsBalanceMapper =
        ViewModelProvider(this, FailedPaymentViewModelFactory)
            .get(CreditsBalanceMapper::class.java)
}
