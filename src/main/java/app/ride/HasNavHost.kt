package app.ride

import kotlinx.coroutines.flow.Flow

/** A part of the ride status screen: the state it shows, and the user's action on it (UnlockDoorPresenter). */
interface HasNavHost<T> {
    val uiState: Flow<T>

    fun bindViews()
}
