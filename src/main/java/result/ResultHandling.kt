package result

/** The success's data, or what [handle] makes of the failure's error. */
inline fun <T, E> Result2<T, E>.successOrHandle(handle: (E) -> T): T = when (this) {
    is Result2.Success -> data
    is Result2.Failure -> handle(error)
}
