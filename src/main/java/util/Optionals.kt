package util

import java.util.Optional

/** The value, or null when the Optional is empty. */
fun <T : Any> Optional<T>.unwrap(): T? = orElse(null)

/** An Optional holding this value, empty when it is null. */
fun <T : Any> T?.toOptional(): Optional<T> = Optional.ofNullable(this)
