package privacy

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

/** A switch of the privacy settings. */
data class Toggle(val enabled: Boolean)

/** Changes the privacy settings screen reduces. */
sealed class EditChange {
    data object Reset : EditChange()

    data object Cancel : EditChange()
}

/** Actions the privacy settings reducers emit. */
sealed class EditAction {
    data class Navigate(val outcome: NavigationOutcome) : EditAction()
}

/** Where the privacy settings screen leaves to. */
sealed class NavigationOutcome {
    data object CANCEL : NavigationOutcome()
}
