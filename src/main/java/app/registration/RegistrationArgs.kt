/*
 * Wraps the settings section a registration flow starts from.
 */
package app.registration

import registration.SettingsSection

class RegistrationArgs(val initialStep: SettingsSection)
