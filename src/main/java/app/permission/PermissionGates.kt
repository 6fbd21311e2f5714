package app.permission

/** The call form the Kotlin callers use for [PermissionGate.check]. */
suspend operator fun PermissionGate.invoke(): Boolean = check()
