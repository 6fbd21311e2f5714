/*
 * Converts between Kotlin nullable values and java.util.Optional in both directions, as extensions
 * and as plain functions in OptionalMapper.
 */
package optional

import java.util.Optional

/**
 * A null receiver gives an empty Optional.
 */
fun <T : Any> T?.asJvmType(): Optional<T> = Optional.ofNullable(this)

fun <T : Any> Optional<T>.toNullable(): T? = orElse(null)

object OptionalMapper {
    fun <T : Any> toNullable(optional: Optional<T>): T? = optional.orElse(null)
    fun <T : Any> of(value: T?): Optional<T> = Optional.ofNullable(value)
}
