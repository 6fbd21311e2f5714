package store

import app.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** Makes a screen's state holder: a [MutableStateFlow] whose states are logged under its name while the scope lives. */
object StateStoreFactory {
    fun <T> create(initialState: T, scope: CoroutineScope, name: String): MutableStateFlow<T> =
        MutableStateFlow(initialState).also { store ->
            store.onEach { Logger.debug(name, "state: $it") }.launchIn(scope)
        }
}

fun <T> createStateStore(initialState: T, coroutineScope: CoroutineScope, storeName: String): MutableStateFlow<T> =
    StateStoreFactory.create(initialState, coroutineScope, storeName)

fun <T> createStateFlow(initialState: T, scope: CoroutineScope, name: String): MutableStateFlow<T> =
    StateStoreFactory.create(initialState, scope, name)
