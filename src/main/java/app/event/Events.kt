package app.event

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow

/** A value that is handed out until someone consumes it. */
interface Consumable {
    val value: Any
    fun consume()
}

interface SuspendConsumable {
    val value: Any
    suspend fun consume()
}

/** Relays events one at a time: the next goes out once the current one is consumed. */
interface SnackbarEventQueue {
    val output: Observable<Consumable>
    fun accept(event: Any)
}

interface EventRelay {
    val output: Observable<Any>
    fun accept(event: Any)

    fun asObservable(): Observable<Any> = output

    companion object {
        /** A relay that hands each event straight on. */
        fun create(): EventRelay = app.event.relay.EventSubject()
    }
}

/** The coroutine form of SnackbarEventQueue. */
interface SettingsRepository {
    val flow: Flow<SuspendConsumable>
    suspend fun emit(value: Any)
}
