package app.logging

// The forms that name the object logging as source.

fun logWarn(source: Any, cause: Throwable) = source.logWarn(cause)

fun logError(source: Any, cause: Throwable) = source.logError(cause)
