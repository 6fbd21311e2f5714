package flowutils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

/** Shares this flow in [scope], collected from now on, whether or not anyone collects the shared flow yet. */
fun <T> Flow<T>.share(scope: CoroutineScope): SharedFlow<T> = shareIn(scope, SharingStarted.Eagerly)
