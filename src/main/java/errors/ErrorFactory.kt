package errors

/** Checks of values that must be present. */
object ErrorFactory {
    /** Throws a [NullPointerException] when [value] is null. */
    @JvmStatic
    fun check(value: Any?) {
        if (value == null) throw NullPointerException()
    }
}
