package app.lazy

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

// Interaction source that accepts every interaction and never emits any.
internal class InteractionSource : MutableInteractionSource {
    override val interactions: Flow<Interaction> = emptyFlow()
    /**
     * Accepts without storing anything.
     */
    override fun tryEmit(interaction: Interaction) = true
    /**
     * Emitting discards the interaction.
     */
    override suspend fun emit(interaction: Interaction) = Unit
}
