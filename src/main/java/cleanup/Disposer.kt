package cleanup

/** Releases what a started part holds. */
object Disposer {
    fun dispose(closeable: AutoCloseable) = closeable.close()
}
