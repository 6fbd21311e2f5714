package app.profile.email

import android.util.Patterns
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import text.UiText

/** The missing e-mail screen's states: typing, saving, saved. */
sealed class EditState {
    /** A state that holds the typed address. */
    sealed class ProfileLoadedState : EditState() {
        abstract val email: String
    }

    data class EditingState(override val email: String) : ProfileLoadedState()

    data class SubmittingState(override val email: String) : ProfileLoadedState()

    data object LoadedState : EditState()
}

sealed class EditChange {
    data class EmailChanged(val email: String) : EditChange()

    /** Whether the profile still needs an address; null when the profile could not be read. */
    data class EmailValidated(val valid: Boolean?) : EditChange()

    data object Submit : EditChange() {
        data object Done : EditChange()

        data object Failed : EditChange()
    }
}

sealed class EditAction {
    data class SubmitEmail(val email: String) : EditAction()

    data object ShowValidationError : EditAction()

    data object Close : EditAction()
}

/** A message for the screen to show. */
data class Position(val text: UiText)

/** The screen is to close without an address. */
data object CloseIntent

/** Whether a typed address is an e-mail address. */
class EmailValidator {
    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/** What the missing e-mail screen asks of its view model. */
abstract class EmailViewModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    /** Once the address is saved. */
    abstract val onLoaded: Single<Unit>
    abstract val initialEmail: Single<String>
    /** Messages to show. */
    abstract val navigationEvents: Observable<UiText>
    abstract val emailValidity: Observable<Boolean>
    abstract val editingState: Observable<Boolean>
    /** Once the screen is to close without an address. */
    abstract val closeEvents: Single<Unit>

    abstract fun submitEmail(email: String)

    abstract fun cancelEdit()

    override fun onCleared() = disposables.clear()
}
