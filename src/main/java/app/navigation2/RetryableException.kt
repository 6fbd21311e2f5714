package app.navigation2

/** A startup check that can only pass later (the app version is outdated); it is retried after a day. */
class RetryableException : Exception()
