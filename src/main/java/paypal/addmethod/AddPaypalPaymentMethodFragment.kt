/*
 * Drives a screen for adding a PayPal payment method by mirroring view-model state: the loading
 * bar, retry button visibility, cancel-button placement, main text and back-navigation events. The
 * view model is started with the host activity on every resume and again on each retry tap.
 * onViewCreated fits window insets, then subscribes to the view model, then wires the button
 * clicks.
 */
package paypal.addmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import base.BaseFragment
import insets.FitScope
import insets.InsetBehavior
import insets.WindowInsetsController
import app.navigation.navigator
import observation.observe
import observation.observeEvents
import paypal.databinding.AddPaypalPaymentMethodBinding
import transition.Transitions
import extensions.setUiText as setText
import extensions.setVisible as visible

class AddPaypalPaymentMethodFragment : BaseFragment<AddPaypalPaymentMethodBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AddPaypalPaymentMethodBinding =
        AddPaypalPaymentMethodBinding::inflate

    /**
     * Created through PaypalViewModelFactory with this fragment as saved-state owner, so the
     * instance is scoped to the fragment and survives configuration changes.
     */
    private val viewModel: AddPaypalViewModel by viewModels { PaypalViewModelFactory(this) }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen restarts the flow rather than resuming
        // it.
        this.viewModel.start(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inset fitting is set up before any observers are bound, so the layout is sized before
        // state updates change it.
        WindowInsetsController(requireActivity().window).apply {
            fit(view, ::fitSystemWindows)
            apply()
        }

        this.bindViewModel(this.viewModel)
        this.bindClickListeners()
    }

    private fun bindViewModel(viewModel: AddPaypalViewModel) = this.binding.run {
        viewModel.loading.observe { loadingBar.visible(it) }
        viewModel.retryVisible.observe { retryButton.visible(it) }

        viewModel.cancelPosition.observe(::setCancelButtonPosition)

        // The navigator is resolved once here and captured by the event observer.
        val navigator = navigator()
        viewModel.navigateBackEvents.observeEvents { navigator.navigateBack() }

        viewModel.mainText.observe(mainTextView::setText)
    }

    private fun bindClickListeners() = binding.run {
        retryButton.setOnClickListener(::onRetryClicked)
        cancelButton.setOnClickListener(::onBackClicked)
    }

    private fun onRetryClicked(view: View) {
        this.viewModel.start(requireActivity())
    }

    private fun onBackClicked(view: View) {
        val navigator = navigator()
        navigator.navigateBack()
    }

    private fun fitSystemWindows(fit: FitScope): InsetBehavior = InsetBehavior.Apply.from(InsetBehavior.Default)

    /**
     * Clones the layout's current constraints so only the cancel button's horizontal anchors
     * change: Center pins both its start and end to the parent, while BeforeRetry drops the start
     * anchor and ties its end to the retry button's start.
     */
    private fun setCancelButtonPosition(position: Position) {
        val constraintLayout = binding.constraintLayout
        val set = ConstraintSet()

        set.clone(constraintLayout)

        when (position) {
            Position.Center -> {
                set.connect(R.id.cancelButton, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(R.id.cancelButton, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
            Position.BeforeRetry -> {
                set.clear(R.id.cancelButton, ConstraintSet.START)
                set.connect(R.id.cancelButton, ConstraintSet.END, R.id.retryButton, ConstraintSet.START)
            }
        }

        // Starting the delayed transition before applyTo lets the constraint change animate
        // instead of jumping.
        Transitions.beginDelayed(constraintLayout)
        set.applyTo(constraintLayout)
    }
}
