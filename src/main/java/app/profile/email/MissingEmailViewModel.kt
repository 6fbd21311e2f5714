package app.profile.email

import Hh.a_2
import Hh.j_2
import Hh.l_2
import Hh.n_2
import Hh.t_2
import Hh.v_2
import Hh.w_2
import Vi.b_2
import app.knot.fromSuspend
import app.knot.tag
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
import app.useractions.GetUserProfileAction
import ij.g0_2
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

    private val intentRelay = b_2.create<Any>()

    private val store = n_2.a<EditState, EditChange, EditAction>(::configureStore)

    init {
        // The store is disposed together with this view model's other subscriptions.
        disposables += store
    }

    /**
     * Emits once, on the first LoadedState, which only a successful submit reaches. If the state
     * stream ends before that, firstOrError signals an error.
     */
    override val onLoaded: Single<Unit> = store.state.ofType<LoadedState>()
        .map(::ignoreLoaded)
        .firstOrError()

    /**
     * Only the first ProfileLoadedState is read, so later edits to the email do not emit here
     * again.
     */
    override val initialEmail: Single<String> = store.state.ofType<ProfileLoadedState>()
        .map(::extractEmail)
        .firstOrError()

    override val navigationEvents: Observable<UiText> =
        intentRelay.ofType<Position>()
        .map(::toValidationAction)

    /**
     * distinctUntilChanged keeps repeated states with the same validity from emitting twice in a
     * row.
     */
    override val emailValidity: Observable<Boolean> = store.state.ofType<ProfileLoadedState>()
        .map { emailValidator.isValid(it.email) }
        .distinctUntilChanged()

    /**
     * True only while editing. SubmittingState and LoadedState both map to false.
     */
    override val editingState: Observable<Boolean> = store.state
        .map { it is EditingState }
        .distinctUntilChanged()

    /**
     * Completes on the first CloseIntent. Any later ones are ignored.
     */
    override val closeEvents: Single<Unit> = intentRelay.ofType<CloseIntent>()
        .map(::ignoreClose)
        .firstOrError()

    override fun submitEmail(email: String) {
        store.g().accept(EmailChanged(email))
    }

    override fun cancelEdit() {
        store.g().accept(Submit)
    }

    private fun ignoreLoaded(it: LoadedState): Unit = Unit

    private fun toValidationAction(it: Position) = it.text

    private fun ignoreClose(it: CloseIntent): Unit = Unit

    private fun extractEmail(it: ProfileLoadedState) = it.email

    private fun configureStore(knot: l_2<EditState, EditChange, EditAction>) {
        knot.tag("MissingEmailViewModel")
        knot.e(::resetState)
        knot.c(::configureChanges)
        knot.a(::configureActions)
        knot.d(::runLoadProfile)
    }

    private fun resetState(state: t_2<EditState>) {
        // The store starts in editing with no email typed.
        state.c(EditingState(email = ""))
    }

    private fun runLoadProfile(events: j_2<EditChange>) {
        // A failed profile load yields EmailValidated(null). The reducer treats null like true, so
        // editing simply continues.
        events.fromSuspend {
            when(val result = getUserProfileAction.execute()) {
                is Outcome.Success -> EmailValidated(result.data.emailRequired)
                is Outcome.Failure -> EmailValidated(null)
            }
        }
    }

    private fun configureChanges(changes: l_2.a_2<EditState, EditChange, EditAction>) {
        changes.e { state: EditState, change: EditChange ->
            when(state) {
                is EditingState -> when(change) {
                    is EmailChanged -> changes.a(state.copy(email = change.email))
                    // The email moves into SubmittingState and into the SubmitEmail action, so a
                    // failed submit can restore it.
                    Submit -> changes.d(SubmittingState(state.email), SubmitEmail(state.email))
                    is EmailValidated -> if (change.valid == false)
                        // Only an explicit false closes the screen. Both null and true keep the
                        // current state.
                        changes.d(state, Close) else
                        changes.a(state)
                    else -> changes.f(state, change)
                }
                is SubmittingState -> when(change) {
                    // On failure, editing resumes with the typed email and an UPDATE_FAILED
                    // message goes out through navigationEvents.
                    Submit.Done -> changes.a(LoadedState)
                    is Submit.Failed -> changes.d(EditingState(state.email), ShowValidationError)
                    else -> changes.f(state, change)
                }
                is LoadedState -> changes.f(state, change)
            }
        }
    }

    private fun configureActions(actions: a_2<EditChange, EditAction>) {
        // Submissions run as a coroutine flow and are bridged back into the Rx action stream
        actions.a(v_2(SubmitEmail::class.java) { perform: Observable<SubmitEmail> ->
            wrapEditFlow(perform.asFlow()).asObservable(g0_2.d())
        })
        actions.b(w_2(ShowValidationError::class.java, ::submitEditAction))
        actions.b(w_2(Close::class.java, ::cancelEditAction))
    }

    /**
     * Each submission maps to exactly one Done or Failed. Failure details are dropped.
     */
    private fun wrapEditFlow(flow: Flow<SubmitEmail>): Flow<EditChange> =
        flow.map { action ->
            when(editUserProfileAction.execute(email = action.email)) {
                is Outcome.Failure -> Submit.Failed
                is Outcome.Success -> Submit.Done
            }
        }

    private fun submitEditAction(it: ShowValidationError) {
        intentRelay.f(Position(UiText.CREATOR.fromKey(StringKey.UPDATE_FAILED)))
    }

    private fun cancelEditAction(it: Close) {
        intentRelay.f(CloseIntent)
    }
}
