/*
 * Converts arbitrary tag objects to strings and wraps Logger calls so that nothing is built or
 * sent unless the level is enabled.
 */
package app.logging

internal fun Any.tagOf(): String = when (this) {
    is String -> this
    else -> {
        val className = this::class.java.name
        when {
            // The first marker wins: "a.FooKt$bar$1" gives "bar$1", and "a.Outer$Inner" gives
            // "Inner".
            className.contains("Kt\$") -> className.substringAfter("Kt\$")
            className.contains("$") -> className.substringAfter("$")
            else -> className
        }
    }
}

internal inline fun Any.info(message: () -> String) {
    if (Logger.isEnabled(LogLevel.INFO)) {
        Logger.info(this, message())
    }
}

internal fun Any.logError(throwable: Throwable) {
    if (Logger.isEnabled(LogLevel.ERROR)) {
        Logger.error(this, null, throwable)
    }
}

internal fun Any.logWarn(throwable: Throwable) {
    if (Logger.isEnabled(LogLevel.WARN)) {
        Logger.warn(this, null, throwable)
    }
}
