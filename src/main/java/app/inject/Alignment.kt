package app.inject

import flow.ViewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.takeWhile
import network.NetworkClient

/** The screen component's presenter: what is sent to its inputs comes out of its outputs until it is released. */
class Alignment(val feature: Feature, val networkClient: NetworkClient) : ScreenPresenter {
    private val inputs = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    private var released = false
    private val state = ViewState()

    override fun getInputs(): MutableSharedFlow<Any> = inputs

    override fun getOutputs(): Flow<Any> = inputs.takeWhile { !released }

    override fun getState() = state

    override fun release() {
        released = true
    }
}
