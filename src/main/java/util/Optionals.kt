package util

import java.util.Optional

/** The value, or null when the Optional is empty. */
fun <T : Any> Optional<T>.unwrap(): T? = orElse(null)
