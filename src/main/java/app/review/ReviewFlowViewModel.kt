package app.review

import android.app.Activity
import app.logging.LogLevel
import app.logging.Logger
import app.rx.plusAssign
import app.util.orNull
import viewmodel.BaseViewModel
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import java.util.Optional

/**
 * Custom view model for handling review flow logic.
 * Prepares review info and launches review flow.
 */
@Suppress("TooManyFunctions")
class ReviewFlowViewModel(
    private val scheduler: ui.t_2
) : BaseViewModel() {

    /**
     * Stays null until a prepared review info arrives; once set, prepareReviewFlow returns early
     * and launchReviewFlow can use it.
     */
    private var reviewInfo: ReviewInfo? = null

    fun prepareReviewFlow(reviewInfo: ui.u_2<Optional<ReviewInfo>>) {
        if (this.reviewInfo != null) {
            return
        }

        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info(this, "Preparing review flow")
        }

        // An empty Optional leaves reviewInfo null, so a later launch takes the warning branch
        // instead of starting the flow.
        disposables += reviewInfo.B(scheduler)
            .i { error ->
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to request review flow", error)
                }
            }
            .w(Optional.empty())
            .y { info -> this.reviewInfo = info.orNull() }
    }

    fun launchReviewFlow(reviewManager: ReviewManager, activity: Activity): ui.b_2 {
        return ui.b_2
            .e {
                // Copied to a local because a mutable property can't be smart-cast, so the null
                // check and the use see the same value.
                val info = reviewInfo
                if (info != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(this, "Launching review flow")
                    }
                    createReviewFlowObservable(reviewManager, activity, info)
                        .m(scheduler)
                        .f { error ->
                            if (Logger.isLoggable(LogLevel.ERROR)) {
                                Logger.error(this, "Failed to launch review flow", error)
                            }
                        }
                        .h()
                } else {
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(this, "Can't launch review flow because there is no review info", null)
                    }
                    ui.b_2
                        .c()
                }
            }
    }

    /**
     * Success and failure of the Play task each signal the emitter once; success does not tell
     * whether a review was actually submitted.
     */
    private fun createReviewFlowObservable(reviewManager: ReviewManager, activity: Activity, info: ReviewInfo): ui.b_2 =
        ui.b_2
            .d { emitter ->
                val task = reviewManager.launchReviewFlow(activity, info)
                task.addOnSuccessListener { emitter.b() }
                task.addOnFailureListener { error -> emitter.c(error) }
            }
}
