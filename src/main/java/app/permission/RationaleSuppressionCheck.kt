package app.permission

import preferences.Preference

/**
 * Whether the passenger chose not to be primed for the location permission again: the flag kept
 * under [RationaleSuppressionKey] once the rationale screen has been dismissed or answered.
 */
class RationaleSuppressionCheck(private val suppressed: Preference<Boolean>) : PermissionGate {

    override suspend fun check(): Boolean = suppressed.value
}
