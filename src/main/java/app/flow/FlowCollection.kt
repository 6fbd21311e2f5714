package app.flow

import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.Flow
import observers.ResultObserver

/** Hands each value of this flow to [action], one after the other. */
suspend fun <T> Flow<T>.collectEach(action: suspend (T) -> Unit) = collect { action(it) }

/** Collects [flow] into [action] while the fragment's view is started. */
fun <T> Fragment.collectOnLifecycle(flow: Flow<T>, action: (T) -> Unit) = ResultObserver.observe(this, flow, action)
