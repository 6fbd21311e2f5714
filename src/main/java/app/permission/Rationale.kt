package app.permission

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import rationale.RationaleSource

/** The permission rationale's module: whether the rationale shows, kept (not shown until set) and read as a state. */
class CreditsBalanceMapper {
    fun provideConfig(): MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun provideResult(config: MutableStateFlow<Boolean>): StateFlow<Boolean> = config.asStateFlow()
}

/** Whether the permission rationale shows. */
class RationaleState(val flowDisplayState: StateFlow<Boolean>)

/** The permission rationale: its state and where it comes from. */
class RationaleFlow(val stateFactory: StateFactory, val source: RationaleSource)
