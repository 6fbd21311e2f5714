/*
 * Shows the outstanding-amount priming screen. On view creation it pads the root view for the
 * system bars, wires the continue button and observes the view model's result, writing the
 * formatted amount into the title. The view model is built through FailedPaymentViewModelFactory
 * the first time it is read, which happens in onViewCreated. Continue records ContinueClicked and
 * then navigates to MviStore. Back completes PaymentPrimer instead of leaving.
 */
package failedpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.tracking.track
import app.destination.MviStore
import app.destination.PaymentPrimer
import app.fragment.BackPressHandler
import base.BaseFragment
import insets.InsetType
import insets.WindowInsetsFitter
import app.navigation.navigator
import app.observe.observe
import app.tracking.ContinueClicked
import feature.failedpayment.databinding.FragmentFailedPaymentPrimingBinding

class FailedPaymentPrimingFragment :
    BaseFragment<FragmentFailedPaymentPrimingBinding>(),
    BackPressHandler
{

    // Lazy, so the ViewModelProvider lookup runs only when observeState first needs it, after the
    // view exists.
    private val viewModel: CreditsBalanceMapper by lazy { createViewModel() }

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFailedPaymentPrimingBinding =
        FragmentFailedPaymentPrimingBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity()
            .window
            .let(::WindowInsetsFitter)
            .apply {
                fit(view) {
                    InsetType.Padding.of(InsetType.SystemBars)
                }
                commit()
            }
        bindClick()
        observeState(viewModel)
    }

    override fun onBackPressed(): Boolean {
        // Up from the priming, done once seen, is where the start goes on (the app's screen), not out of the app.
        navigator().complete(PaymentPrimer)
        return true
    }

    // result emits at most once, so the title is written a single time with the amount text
    // resolved against the current context.
    private fun observeState(
        viewModel: CreditsBalanceMapper,
    ) = observe(viewModel.result) { amount -> binding.titleView.text = amount.asString(requireContext()) }

    private fun bindClick() = binding.button.setOnClickListener(::onContinueClicked)

    // The view argument is present only to match the click-listener signature.
    private fun onContinueClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        track(ContinueClicked)
        navigator().navigate(MviStore)
    }

    private fun createViewModel(): CreditsBalanceMapper =
        ViewModelProvider(this, FailedPaymentViewModelFactory)
            .get(CreditsBalanceMapper::class.java)
}
