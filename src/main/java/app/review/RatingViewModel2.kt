/*
 * Runs a rating screen for one ride through three states held in one store: Initialising while the
 * criteria for args.rideId load, Rating while the user edits, and Submitting once the ratings are
 * sent. The loaded criteria, the user's scores and the comment live in that state, and stateFlow
 * exposes it mapped through toState. Sending goes through submitRatingAction. The outcomes come
 * back on one shared flow as CloseScreen or EditState, which events and state split apart for the
 * screen.
 */
package app.review

import androidx.lifecycle.viewModelScope
import api.product.mapping.RatingArgs
import app.review.RatingRepository.SubmitResult
import app.review.RatingStateMapperKt.isHighRating
import app.review.RatingStateMapperKt.toItems
import app.review.RatingStateMapperKt.toState
import app.flow.asEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import result.Result2 as Result
import store.StateStoreFactory

class RatingViewModel2(
    private val getRatingCriteriaAction: RatingRepository2,
    private val submitRatingAction: RatingRepository,
    private val args: RatingArgs
) : RatingViewModel() {

    /**
     * The single source of truth. Every handler reads the current value and replaces it, and the
     * when-blocks below rely on it starting as Initialising.
     */
    private val uiState = StateStoreFactory.create<RatingState>(
        RatingState.Initialising,
        viewModelScope,
        "Ratings"
    )

    /**
     * Seeded with toState of the current value so a new collector gets a mapped state at once.
     * WhileSubscribed stops the mapping while nobody collects.
     */
    private val stateFlow = uiState.map(::toState).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        toState(uiState.value)
    )

    /**
     * No replay or buffer is configured, so events emitted while nothing is collecting are lost (a rating sent is
     * kept: [events]).
     */
    private val eventChannel = MutableSharedFlow<Any>()

    init {
        viewModelScope.launch {
            // Loads the criteria once, when the view model is created.
            when (val ratingCriteria = getRatingCriteriaAction.submitRating(args.rideId)) {
                is Result.Success -> {
                    // onStart or onDismiss (back, or the rating sent) may already have moved the state to Submitting
                    // before loading finishes; the rating sent then stays, the criteria are not shown.
                    if (uiState.value !is RatingState.Initialising) {
                        return@launch
                    }
                    uiState.value =
                        RatingState.Rating(ratings = ratingCriteria.data)
                }
                is Result.Failure -> {
                    if (uiState.value !is RatingState.Initialising) {
                        return@launch
                    }
                    // A failed load still opens an editable screen with no criteria. The error
                    // message goes out as EditState, which getState exposes.
                    uiState.value =
                        RatingState.Rating(ratings = emptyList())
                    eventChannel.emit(EditState(ratingCriteria.error.message))
                }
            }
        }
    }

    // A rating sent is kept until the screen takes it, so one answered while the app was left closes the screen on return.
    private val events = eventChannel.filterIsInstance<CloseScreen>().map {
        ShowPlayStoreRating.of(it.showPlayStoreRating)
    }.asEventFlow(viewModelScope)

    /**
     * A plain map over the shared flow, so each collector of getState subscribes to eventChannel
     * on its own.
     */
    private val state = eventChannel.filterIsInstance<EditState>().map {
        it.message
    }

    // Averages only the criteria that were actually rated.
    private fun hasValidRatings(ratings: List<RatingBarData>): Boolean {
        val positiveRatings = ratings.filter { it.rating > 0 }
        // For example, ratings 0, 4 and 5 give the average of 4 and 5, which is 4.5. If nothing is
        // rated above zero, the list is empty and average() yields NaN, which is what isHighRating
        // then receives.
        val isHigh = isHighRating(positiveRatings.map { it.rating }.average())
        return isHigh
    }

    private fun sendRatings(ratings: List<RatingBarData>, query: String?) =
        viewModelScope.launch {
            // A null comment is sent as an empty string. Success and a Generic failure both close
            // the screen, flagged with whether the rated average counts as high.
            when (val result = submitRatingAction.submitRating(args.rideId, args.rideVersion, ratings, query.orEmpty())) {
                is Result.Success -> {
                    eventChannel.emit(CloseScreen(hasValidRatings(ratings)))
                }
                is Result.Failure -> {
                    when (result.error) {
                        is SubmitResult.Generic -> {
                            eventChannel.emit(CloseScreen(hasValidRatings(ratings)))
                        }
                        // An interruption does not close the screen. The submitted ratings and comment
                        // go back into Rating so the user can submit again.
                        SubmitResult.Interrupt -> {
                            uiState.value = RatingState.Rating(ratings, query)
                            return@launch
                        }
                    }
                }
            }
        }

    override fun getStateFlow() = stateFlow

    override fun getEvents() = events

    override fun getState() = state

    override fun onStart() {
        // Only the first call sends. Once the state is Submitting, later calls keep it unchanged
        // until an Interrupt puts it back to Rating. From Rating, the ratings go through toItems
        // and no comment is sent, although the state keeps the comment.
        uiState.value = when (val current = uiState.value) {
            is RatingState.Initialising -> {
                sendRatings(emptyList(), null)
                RatingState.Submitting(emptyList(), null)
            }
            is RatingState.Rating -> {
                sendRatings(toItems(current.ratings), null)
                RatingState.Submitting(toItems(current.ratings), current.comment)
            }
            is RatingState.Submitting -> current
        }
    }

    override fun onDismiss() {
        uiState.value = when (val current = uiState.value) {
            is RatingState.Initialising -> {
                sendRatings(emptyList(), null)
                RatingState.Submitting(emptyList(), null)
            }
            is RatingState.Rating -> {
                // Unlike onStart, this passes the ratings as held and includes the comment.
                sendRatings(current.ratings, current.comment)
                RatingState.Submitting(current.ratings, current.comment)
            }
            is RatingState.Submitting -> current
        }
    }

    override fun onSelectOption(comment: String) {
        // Must not be called before the criteria load, since Initialising throws. While
        // Submitting, the comment is ignored.
        uiState.value = when (val current = uiState.value) {
            is RatingState.Initialising -> throw IllegalStateException("Unexpected state: Initialising")
            is RatingState.Rating -> current.copy(comment = comment)
            is RatingState.Submitting -> current
        }
    }

    override fun onSubmit(criteria: String, rating: Int) {
        uiState.value = when (val current = uiState.value) {
            is RatingState.Initialising -> throw IllegalStateException("Unexpected state: Initialising")
            is RatingState.Rating -> {
                // Clamps the score to 1..5, so 7 becomes 5 and 0 becomes 1.
                val sanitisedRating = rating.coerceIn(1, 5)

                // Emitted in its own coroutine, so the state update below does not wait if emit
                // suspends for a slow collector.
                viewModelScope.launch {
                    eventChannel.emit(SendTrackEvent(criteria, sanitisedRating))
                }

                current.copy(
                    ratings = current.ratings.map {
                        when (it.criteria) {
                            // Every entry whose criteria equals the given name gets the new score.
                            // An unknown name leaves the list unchanged.
                            criteria -> it.copy(rating = sanitisedRating)
                            else -> it
                        }
                    },
                )
            }
            is RatingState.Submitting -> current
        }
    }
}
