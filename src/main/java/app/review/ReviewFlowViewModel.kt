/*
 * Prepares and launches the Play in-app review flow. prepareReviewFlow subscribes to a supplied
 * Single and caches the resulting ReviewInfo; launchReviewFlow later reads that cache and, if it
 * is present, asks ReviewManager to show the flow over the given Activity. Errors in either step
 * are logged and swallowed, so callers only ever see completion. If no ReviewInfo has arrived by
 * launch time, the launch completes without showing anything.
 */
package app.review

import android.app.Activity
import app.logging.LogLevel
import app.logging.Logger
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.plusAssign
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
    private val scheduler: Scheduler
) : BaseViewModel() {

    /**
     * Stays null until the prepare subscription emits a present Optional; an error or an empty
     * result leaves it null.
     */
    private var reviewInfo: ReviewInfo? = null

    fun prepareReviewFlow(reviewInfo: Single<Optional<ReviewInfo>>) {
        // Once a ReviewInfo is cached, further prepare calls do nothing.
        if (this.reviewInfo != null) {
            return
        }

        if (Logger.isLoggable(LogLevel.INFO)) {
            Logger.info(this, "Preparing review flow")
        }

        // Errors are logged and then replaced by an empty Optional, so the subscriber never
        // receives an error and reviewInfo stays null; the subscription is kept in disposables.
        disposables += reviewInfo.subscribeOn(scheduler)
            .doOnError { error ->
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Failed to request review flow", error)
                }
            }
            .onErrorReturnItem(Optional.empty())
            .subscribe { info -> this.reviewInfo = info.orElse(null) }
    }

    fun launchReviewFlow(reviewManager: ReviewManager, activity: Activity): Completable {
        return Completable
            .defer {
                val info = reviewInfo
                if (info != null) {
                    if (Logger.isLoggable(LogLevel.INFO)) {
                        Logger.info(this, "Launching review flow")
                    }
                    createReviewFlowObservable(reviewManager, activity, info)
                        .subscribeOn(scheduler)
                        .doOnError { error ->
                            if (Logger.isLoggable(LogLevel.ERROR)) {
                                Logger.error(this, "Failed to launch review flow", error)
                            }
                        }
                        .onErrorComplete()
                } else {
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(this, "Can't launch review flow because there is no review info", null)
                    }
                    Completable
                        .complete()
                }
            }
    }

    /**
     * Bridges the Play Task callbacks to a Completable: success completes it, failure emits the
     * error.
     */
    private fun createReviewFlowObservable(reviewManager: ReviewManager, activity: Activity, info: ReviewInfo): Completable =
        Completable
            .create { emitter ->
                val task = reviewManager.launchReviewFlow(activity, info)
                task.addOnSuccessListener { emitter.onComplete() }
                task.addOnFailureListener { error -> emitter.onError(error) }
            }
}
