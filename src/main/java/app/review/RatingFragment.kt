/*
 * Shows a Compose rating screen, sends its UI events to RatingViewModel and, on the view model's
 * events, either runs the Play in-app review flow or closes the screen. onAttach creates the
 * ReviewManager and hands a review-info Single to ReviewFlowViewModel. onViewCreated observes
 * viewModel.events and decides between launching the review and closing. args must be set before
 * viewModel is first read, because its factory is built from them.
 */
package app.review

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.analytics.RatingScreenShown
import app.analytics.RatingCancelTap
import app.analytics.RatingSubmitTap
import api.product.mapping.RatingArgs
import app.arguments.ArgsDelegate
import app.compose.scaffold.createScaffoldView
import app.fragment.BackPressHandler
import app.navigation.navigator
import observers.ResultObserver
import app.tracking.logEvent
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Optional
import rating.ui.ratingContent

class RatingFragment : Fragment(), BackPressHandler {
    /**
     * The factory is built lazily from args on first access, so reading viewModel before args are
     * set reaches the factory without arguments.
     */
    private val viewModel by viewModels<RatingViewModel>(factoryProducer = ::createViewModelFactory)
    private val viewState by lazy {
        // The fragment is the owner, so this model lives in the fragment's ViewModelStore and is
        // built by ReviewFlowViewModelFactory.
        ViewModelProvider(this, ReviewFlowViewModelFactory)[ReviewFlowViewModel::class.java]
    }

    /**
     * Set in onAttach and null before that; the launch path checks it before use.
     */
    private var reviewManager: ReviewManager? = null
    /**
     * Keeps the launch subscription so onDestroyView can dispose it; a second launch overwrites
     * the earlier reference.
     */
    private var reviewDisposable: Disposable? = null

    var args: RatingArgs by ArgsDelegate()

    private fun closeScreen() {
        navigator().close()
    }

    private fun createViewModelFactory() = RatingViewModelFactory(args)

    /**
     * Passes each UI event to one view model call; submit and cancel log an analytics event first.
     */
    private fun dispatchAction(action: RatingViewEvent) {
        when (action) {
            RatingViewEvent.SubmitRating -> {
                logEvent(RatingSubmitTap)
                viewModel.onDismiss()
            }

            is RatingViewEvent.OnChangeRating -> {
                viewModel.onSubmit(action.criteria, action.rate)
            }

            is RatingViewEvent.OnUpdateComment -> {
                viewModel.onSelectOption(action.text)
            }

            // Cancel calls onStart, the same call a back press makes.
            RatingViewEvent.OnCancelClick -> {
                logEvent(RatingCancelTap)
                viewModel.onStart()
            }
        }
    }

    // Wraps the Play review flow request in a Single.
    private fun requestReviewInfo(manager: ReviewManager): Single<Optional<ReviewInfo>> =
        Single.create { emitter ->
            val task = manager.requestReviewFlow()
            // On success the Single emits a present Optional; a task failure becomes onError.
            task.addOnSuccessListener { reviewInfo -> emitter.onSuccess(Optional.of(reviewInfo)) }
            task.addOnFailureListener { error -> emitter.onError(error) }
        }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press, so it calls onStart rather than closing the
        // screen itself.
        viewModel.onStart()
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val manager = ReviewManagerFactory.create(context)
        // Single.create is lazy, so no review request runs until ReviewFlowViewModel subscribes to
        // this Single.
        viewState.prepareReviewFlow(requestReviewInfo(manager))
        reviewManager = manager

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = createScaffoldView(
        this,
        state = { viewModel.stateFlow.collectAsState() },
        content = { state, snackbarHostState ->
            ratingContent(state.value as ViewState, snackbarHostState, viewModel.state, remember(
                this@RatingFragment
            ) { { action: RatingViewEvent -> dispatchAction(action) } })
        }
    )


    override fun onDestroyView() {
        // Disposing here stops a pending review flow from calling closeScreen after the view is
        // gone.
        reviewDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        logEvent(RatingScreenShown)
        // For each event, the screen closes when the review flow completes if shouldShow is set
        // and a manager exists; otherwise it closes at once.
        ResultObserver.observe(this, viewModel.events) { state ->
            if (state.shouldShow && reviewManager != null) {
                reviewDisposable = viewState
                    .launchReviewFlow(reviewManager!!, requireActivity())
                    .subscribe {
                        closeScreen()
                    }
            } else {
                closeScreen()
            }
        }
    }

}
