package app.logging

// Message-taking forms of the helpers in LoggingExtensionsKt; the message block runs only when the level is enabled.

fun Any.logError(throwable: Throwable?, message: () -> Any?) {
    if (Logger.isEnabled(LogLevel.ERROR)) {
        Logger.error(this, message()?.toString(), throwable)
    }
}

fun Any.logWarn(throwable: Throwable?, message: () -> Any?) {
    if (Logger.isEnabled(LogLevel.WARN)) {
        Logger.warn(this, message()?.toString(), throwable)
    }
}

fun Any.logInfo(message: () -> String) {
    if (Logger.isEnabled(LogLevel.INFO)) {
        Logger.info(this, message())
    }
}
