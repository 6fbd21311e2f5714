package app.util

/** [block] of both values, or null when either is null. */
inline fun <A : Any, B : Any, R> combine(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null

/** [block] of all three values, or null when any is null. */
inline fun <A : Any, B : Any, C : Any, R> combineThree(first: A?, second: B?, third: C?, block: (A, B, C) -> R): R? =
    if (first != null && second != null && third != null) block(first, second, third) else null
