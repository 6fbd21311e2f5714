package livedata

/**
 * A value for LiveData that is to be acted on once (a dialog, a navigation): the first
 * [getContentIfNotHandled] returns it, later calls return null, so a re-subscribing observer does
 * not act on it again.
 */
class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }

    /** The content, handled or not. */
    val value: T get() = content

    /** Marks the content as handled. */
    fun consume() {
        hasBeenHandled = true
    }
}
