package flow

import kotlinx.coroutines.flow.Flow

/** Handles each event of a one-shot event stream in turn, for as long as the caller's scope lives. */
suspend fun <T> Flow<T>.collectEvents(action: suspend (T) -> Unit) = collect { action(it) }
