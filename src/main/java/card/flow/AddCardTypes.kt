package card.flow

import android.content.Intent
import com.stripe.android.model.ConfirmSetupIntentParams
import result.Result2
import text.UiText

/** [AddCardFeature]'s state: [None] until the setup is ready, [Error] while the form waits for the card (again after an error), [Load] while it is confirmed, [Saved] and [Edit] while its result is read and saved, [Cleared] once it is added. */
sealed interface ErrorMessages {
    data object None : ErrorMessages
    data object Error : ErrorMessages
    data object Load : ErrorMessages
    data object Saved : ErrorMessages
    data object Edit : ErrorMessages
    data object Cleared : ErrorMessages
}

/** [AddCardFeature]'s changes. */
sealed interface LanroDexState {
    /** The setup is ready for a card. */
    data object Ready : LanroDexState

    /** The card entered: [value] maps the setup's client secret to the params that confirm it. */
    open class LoadedState(val value: (String) -> ConfirmSetupIntentParams) : LanroDexState {
        /** The card was handed to Stripe; [payload] is the request its result answers. */
        data class Saved(val payload: Int) : LanroDexState
    }

    /** Stripe's result of the request [requestCode]. */
    data class Returned(val requestCode: Int, val intent: Intent?) : LanroDexState

    data class Error(val error: UiText?) : LanroDexState

    /** The card is saved. */
    data object LoadingState : LanroDexState
}

/** [AddCardFeature]'s actions. */
sealed interface EditAction {
    data object Submit : EditAction
    data class Save(val mapper: (String) -> ConfirmSetupIntentParams) : EditAction
    data class Forward(val payload: Int) : EditAction
    data class ActivityResult(val requestCode: Int, val intent: Intent?) : EditAction
    data class ShowError(val error: UiText) : EditAction
}

/** Hands the entered card to Stripe to confirm the setup (implemented by CardSetup). */
interface ContentState {
    suspend fun save(mapper: (String) -> ConfirmSetupIntentParams): Result2<Int, UiText?>
}

/** Reads Stripe's result of a card setup and saves the card (implemented by CardSetup). */
interface EditState {
    suspend fun handleResult(requestCode: Int, intent: Intent?): Result2<Unit, UiText?>
}
