/*
 * Kotlin-style reads of java.util.Optional: whether it is empty, or its content as a nullable
 * value.
 */
package optional

import java.util.Optional

val <T> Optional<T>.isAbsent: Boolean get() = !isPresent

val <T> Optional<T>.valueOrNull: T? get() = orElse(null)
