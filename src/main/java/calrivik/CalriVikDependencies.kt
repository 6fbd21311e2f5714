/*
 * Supplies the parts a CalriVik screen is built from: the optional ride id, a main-thread
 * coroutine scope, an effect flow and a state store that starts in Loading.
 */
package calrivik

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import store.createStateStore

class CalriVikDependencies(
    private val rideId: String?,
) {
    /**
     * Each call builds a separate scope, and Main.immediate runs work at once when already on the
     * main thread instead of posting it.
     */
    fun scope(): CoroutineScope = CoroutineScope(
        CoroutineName("PublicTransportCalriVik") +
                Dispatchers.Main.immediate
    )

    fun rideId(): String? = rideId

    fun channel(): MutableSharedFlow<CalriVikEffect> =
        MutableSharedFlow()

    fun store(
        coroutineScope: CoroutineScope
    ) = createStateStore<CalriVikState>(
        initialState = CalriVikState.Loading,
        coroutineScope = coroutineScope,
        storeName = "PublicTransportCalriVik",
    )
}
