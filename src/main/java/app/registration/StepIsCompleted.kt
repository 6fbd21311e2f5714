/*
 * Holds one section for a completion signal; data-class equality compares only that section.
 */
package app.registration

import registration.SettingsSection

data class StepIsCompleted(val currentStep: SettingsSection)
