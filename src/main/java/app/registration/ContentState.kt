package app.registration

/**
 * Event: an error without text to show (read by [RegistrationViewModel.errorFlow]).
 */
data object ContentState
