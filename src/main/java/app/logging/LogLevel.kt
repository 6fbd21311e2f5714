package app.logging

/** Severity of a log call, lowest first; a [Logger.LogSink] decides which are enabled. */
enum class LogLevel { DEBUG, INFO, WARN, ERROR }
