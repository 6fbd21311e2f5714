package app.flow

import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow

/** The values of this observable as a flow. */
fun <T : Any> Observable<T>.toFlow(): Flow<T> = asFlow()
