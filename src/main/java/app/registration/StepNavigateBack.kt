/*
 * Holds one section for a back-navigation signal; equality compares only that section.
 */
package app.registration

import registration.SettingsSection

data class StepNavigateBack(val currentStep: SettingsSection)
