/*
 * Shows the location permission priming screen and ends the priming step once a result arrives.
 * Taps on the continue and suppress buttons are logged as tracking events and handed to a view
 * model scoped to this fragment, which requests or suppresses the permission. Either the view
 * model's result stream or an activity result with request code 1 calls the navigator to complete
 * the PermissionsPriming destination, so the flow can end along more than one path.
 */
package location.priming

import analytics.ContinueClicked
import analytics.ScreenViewed
import analytics.SuppressClicked
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import base.BaseFragment
import databinding.FragmentPermissionBinding
import insets.WindowInsetsController
import insets.WindowInsetsFit
import observers.ResultObserver
import sections.Section
import app.tracking.TrackingEvents
import app.destination.PermissionsPriming
import app.navigation.navigator
import io.reactivex.rxjava3.disposables.CompositeDisposable

class LocationPermissionFragment : BaseFragment<FragmentPermissionBinding>() {

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentPermissionBinding
        get() = FragmentPermissionBinding::inflate

    override val sections: List<Section> = listOf(Section.TermsOfService)
    override val isPermissionGranted: Boolean
        get() = false

    private val disposables by lazy { CompositeDisposable() }
    /**
     * Owned by this fragment rather than its activity, so it lives as long as this screen; the
     * factory object builds it.
     */
    private val viewModel by viewModels<PermissionRationaleViewModel>(
        ownerProducer = { this },
        factoryProducer = { PermissionRationaleViewModelFactory }
    )

    /**
     * @see androidx.fragment.app.Fragment.onActivityResult
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 is the one the view model passes when launching the location settings resolution;
        // the result code is not checked, so the step completes whether or not the settings were
        // changed.
        if (requestCode == 1) {
            navigator().complete(PermissionsPriming)
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * @see androidx.fragment.app.Fragment.onViewCreated
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val windowInsetsController = WindowInsetsController(requireActivity().window)
        windowInsetsController.fit(view) {
            WindowInsetsFit.Type.of(WindowInsetsFit.Default)
        }
        windowInsetsController.commit()

        TrackingEvents.logEvent(ScreenViewed)
        binding.continueButton.setOnClickListener { onContinueClicked(it) }
        binding.suppressButton.setOnClickListener { onSuppressClicked(it) }
        observeResults(viewModel)
    }

    private fun onContinueClicked(view: View) {
        TrackingEvents.logEvent(ContinueClicked)
        viewModel.requestPermission(requireActivity())
    }

    private fun onSuppressClicked(view: View) {
        TrackingEvents.logEvent(SuppressClicked)
        viewModel.suppressRationale()
    }

    private fun observeResults(viewModel: PermissionRationaleViewModel) {
        ResultObserver.observe(this, viewModel.resultObservable) {
            navigator().complete(PermissionsPriming)
        }
    }
}
