package vehicledetails

/** What the vehicle details content asks its fragment for: going back, or asking the driver to call (the view model's refresh). */
sealed class EditAction {
    data object NavigateBack : EditAction()
    data object Refresh : EditAction()
}
