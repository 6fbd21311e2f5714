/*
 * Drives an email-entry screen through a knot store whose state moves from editing to submitting
 * to loaded. Calls from the view arrive as changes, and the reducer turns each one into a new
 * state plus an optional action. Actions either run the profile edit on Dispatchers.IO and feed
 * its outcome back as a change, or push one-off intents into intentRelay. The exposed streams are
 * derived from the store's state or from that relay. A profile load at start can close the screen
 * when its emailRequired flag is false.
 */
package app.profile.email

import io.reactivex.rxjava3.subjects.PublishSubject
import app.knot.effects
import app.knot.name
import app.profile.email.EditAction.Close
import app.profile.email.EditAction.ShowValidationError
import app.profile.email.EditAction.SubmitEmail
import app.profile.email.EditChange.EmailChanged
import app.profile.email.EditChange.EmailValidated
import app.profile.email.EditChange.Submit
import app.profile.email.EditState.EditingState
import app.profile.email.EditState.LoadedState
import app.profile.email.EditState.ProfileLoadedState
import app.profile.email.EditState.SubmittingState
import app.result.Outcome
import app.strings.StringKey
import text.UiText
import app.useractions.EditUserProfileAction
import app.actions.GetUserProfileAction
import de.halfbit.knot3.ActionsBuilder
import de.halfbit.knot3.ChangesBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

class MissingEmailViewModel(
    private val getUserProfileAction: GetUserProfileAction,
    private val editUserProfileAction: EditUserProfileAction,
    private val emailValidator: EmailValidator
) : EmailViewModel() {

    /**
     * Carries one-off Position and CloseIntent intents. Because it is a PublishSubject it keeps
     * nothing, so a subscriber sees only the intents emitted after it subscribes.
     */
    private val intentRelay = PublishSubject.create<Any>()

    private val store = knot<EditState, EditChange, EditAction>(::configureStore)

    init {
        // Adds the store to the view model's disposables so that it is disposed together with
        // them.
        disposables += store
    }

    /**
     * Emits once, when the first LoadedState appears, and then completes. The reducer only reaches
     * LoadedState after a submission succeeds.
     */
    override val onLoaded: Single<Unit> = store.state.ofType<LoadedState>()
        .map(::ignoreLoaded)
        .firstOrError()

    override val initialEmail: Single<String> = store.state.ofType<ProfileLoadedState>()
        .map(::extractEmail)
        .firstOrError()

    override val navigationEvents: Observable<UiText> =
        intentRelay.ofType<Position>()
        .map(::toValidationAction)

    override val emailValidity: Observable<Boolean> = store.state.ofType<ProfileLoadedState>()
        .map { emailValidator.isValid(it.email) }
        .distinctUntilChanged()

    /**
     * True only in EditingState. distinctUntilChanged stops repeated email edits from emitting
     * true again.
     */
    override val editingState: Observable<Boolean> = store.state
        .map { it is EditingState }
        .distinctUntilChanged()

    override val closeEvents: Single<Unit> = intentRelay.ofType<CloseIntent>()
        .map(::ignoreClose)
        .firstOrError()

    override fun submitEmail(email: String) {
        // Only records the email inside EditingState. The edit request itself starts with the
        // Submit change that cancelEdit sends.
        store.change.accept(EmailChanged(email))
    }

    override fun cancelEdit() {
        store.change.accept(Submit)
    }

    private fun ignoreLoaded(it: LoadedState): Unit = Unit

    private fun toValidationAction(it: Position) = it.text

    private fun ignoreClose(it: CloseIntent): Unit = Unit

    private fun extractEmail(it: ProfileLoadedState) = it.email

    private fun configureStore(knot: KnotBuilder<EditState, EditChange, EditAction>) {
        knot.name("MissingEmailViewModel")
        knot.state(::resetState)
        knot.changes(::configureChanges)
        knot.actions(::configureActions)
        knot.events(::runLoadProfile)
    }

    private fun resetState(state: StateBuilder<EditState>) {
        state.initial = EditingState(email = "")
    }

    private fun runLoadProfile(events: EventsBuilder<EditChange>) {
        events.effects {
            // A profile whose emailRequired is false yields EmailValidated(false), which closes
            // the screen. A failed load yields EmailValidated(null) and leaves the state as it is.
            when(val result = getUserProfileAction.execute()) {
                is Outcome.Success -> EmailValidated(result.data.emailRequired)
                is Outcome.Failure -> EmailValidated(null)
            }
        }
    }

    private fun configureChanges(changes: ChangesBuilder<EditState, EditChange, EditAction>) {
        // Any change that the current state does not handle is passed to unexpected. This includes
        // every change that arrives in LoadedState.
        changes.reduce { change: EditChange -> val state = this
            when(state) {
                is EditingState -> when(change) {
                    is EmailChanged -> Effect.WithAction(state.copy(email = change.email))
                    Submit -> Effect.WithAction(SubmittingState(state.email), SubmitEmail(state.email))
                    is EmailValidated -> if (change.valid == false)
                        Effect.WithAction(state, Close) else
                        Effect.WithAction(state)
                    else -> with(changes) { state.unexpected(change) }
                }
                is SubmittingState -> when(change) {
                    // A successful edit ends in LoadedState, which accepts no further change.
                    Submit.Done -> Effect.WithAction(LoadedState)
                    is Submit.Failed -> Effect.WithAction(EditingState(state.email), ShowValidationError)
                    else -> with(changes) { state.unexpected(change) }
                }
                is LoadedState -> with(changes) { state.unexpected(change) }
            }
        }
    }

    private fun configureActions(actions: ActionsBuilder<EditChange, EditAction>) {
        // Submissions run as a coroutine flow and are bridged back into the Rx action stream
        actions.perform<SubmitEmail> {
            // Each SubmitEmail becomes Submit.Done or Submit.Failed according to the edit outcome.
            // The outcome is computed on Dispatchers.IO and fed back to the reducer.
            wrapEditFlow(asFlow()).asObservable(Dispatchers.IO)
        }
        actions.watch<ShowValidationError>(::submitEditAction)
        actions.watch<Close>(::cancelEditAction)
    }

    private fun wrapEditFlow(flow: Flow<SubmitEmail>): Flow<EditChange> =
        flow.map { action ->
            when(editUserProfileAction.execute(email = action.email)) {
                is Outcome.Failure -> Submit.Failed
                is Outcome.Success -> Submit.Done
            }
        }

    private fun submitEditAction(it: ShowValidationError) {
        // Reached when an edit fails. navigationEvents then emits the update-failed text, while
        // the state returns to EditingState with the same email.
        intentRelay.onNext(Position(UiText.CREATOR.fromKey(StringKey.UPDATE_FAILED)))
    }

    private fun cancelEditAction(it: Close) {
        // Makes closeEvents emit. It is triggered by a profile whose emailRequired is false.
        intentRelay.onNext(CloseIntent)
    }
}
