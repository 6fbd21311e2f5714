package privacy

/** State of the privacy settings screen: Idle until its data is loaded. */
sealed class EditState {
    data object Idle : EditState()

    data class Loaded(val version: Int) : EditState()
}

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
