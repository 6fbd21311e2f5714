package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app's work runs on. */
object CoroutineDispatchers {
    /** Work off the main thread: the network, the marketing tool. */
    val background: CoroutineDispatcher = Dispatchers.IO
}
