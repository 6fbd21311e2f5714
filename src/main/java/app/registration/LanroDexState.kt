package app.registration

/**
 * Event: the permissions step asks to be shown (read by [RegistrationViewModel.permissionsFlow]).
 */
data object LanroDexState
