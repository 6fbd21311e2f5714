package privacy

import app.receipt.sync.ContentState
import text.UiText

/** State of the privacy settings screen: Idle until its data is loaded, Unavailable if that failed. */
sealed class EditState {
    data object Idle : EditState()

    data class Loaded(
        val title: String? = null,
        val version: Int,
        val message: String? = null,
        val consent: Toggle? = null,
        val sheet: Toggle? = null,
        val consentShown: Boolean = false,
        val marketing: Toggle? = null,
        val marketingShown: Boolean = false,
    ) : EditState()

    data class Unavailable(val message: UiText?) : EditState()
}

/** A switch of the privacy settings; [pending] is the change sent and not answered yet. */
data class Toggle(val enabled: Boolean, val pending: Pending? = null) {
    data class Pending(val enabled: Boolean, val action: EditAction)
}

/** Changes the privacy settings screen reduces. */
sealed class EditChange {
    data object Reset : EditChange()

    data object Cancel : EditChange()
}

/** Actions the privacy settings reducers emit. */
sealed class EditAction {
    data class Navigate(val outcome: NavigationOutcome) : EditAction()

    /** Saves whether the newsletter goes to the e-mail address [message], on the profile's [version]. */
    data class SetNewsletter(val version: Int, val message: String, val enabled: Boolean) : EditAction()

    /** Saves whether analytics may track the user, on the profile's [version]. */
    data class Feature(val version: Int, val on: Boolean) : EditAction()

    /** An effect the screen carries out. */
    data class Effect(val effect: UiEffect) : EditAction()
}

/** What the privacy settings screen does for its knot: load its data again, or show a message. */
sealed class UiEffect {
    data class Fetch(val content: ContentState) : UiEffect()

    data class Show(val message: UiText) : UiEffect()
}

/** Where the privacy settings screen leaves to. */
sealed class NavigationOutcome {
    data object CANCEL : NavigationOutcome()

    data class Error(val message: UiText) : NavigationOutcome()
}
