/*
 * A single process-wide logger that forwards tagged messages to one replaceable LogSink. While no
 * sink is set, every call does nothing and isEnabled reports false. Callers may pass any object as
 * a tag, and tagOf turns it into a string before it reaches the sink.
 */
package app.logging

data object Logger {

    private var sink: LogSink? = null

    /**
     * The old sink is detached before the new one is stored and attached, so at most one sink is
     * attached at a time. Passing null only detaches.
     */
    fun setSink(sink: LogSink?) {
        this@Logger.sink?.onDetach()
        this@Logger.sink = sink
        sink?.onAttach()
    }

    val instance: Logger get() = this

    fun isLoggable(severity: LogLevel): Boolean = isEnabled(severity)

    fun isEnabled(severity: LogLevel): Boolean {
        return sink?.isEnabled(severity) ?: false
    }

    fun debug(tag: Any, message: String) {
        sink?.debug(tag.tagOf(), message)
    }

    fun info(tag: Any, message: String) {
        sink?.info(tag.tagOf(), message)
    }

    fun warn(tag: Any, message: String?, throwable: Throwable?) {
        // A warning with neither a throwable nor a non-blank message is dropped.
        if (throwable == null && (message == null || message.isBlank())) return
        sink?.warn(tag.tagOf(), message, throwable)
    }

    /**
     * The message lambda runs only when WARN is enabled.
     */
    fun warn(tag: Any, message: () -> String) {
        if (isEnabled(LogLevel.WARN)) warn(tag, message(), null)
    }

    fun error(tag: Any, throwable: Throwable? = null, message: () -> String) = error(tag, message(), throwable)

    fun error(tag: Any, message: String?, throwable: Throwable? = null) {
        if (throwable == null && (message == null || message.isBlank())) return
        sink?.error(tag.tagOf(), message, throwable)
    }

    interface LogSink {

        fun isEnabled(level: LogLevel): Boolean

        fun debug(tag: String, message: String)
        fun info(tag: String, message: String)
        fun warn(tag: String, message: String?, throwable: Throwable?)
        fun error(tag: String, message: String?, throwable: Throwable?)
        fun onAttach()
        fun onDetach()
    }
}
