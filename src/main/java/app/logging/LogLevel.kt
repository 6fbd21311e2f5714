package app.logging

enum class LogLevel { DEBUG, INFO, WARN, ERROR }
