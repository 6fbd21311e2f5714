package app.lazy

import lj.g_2
import z.i_2
import z.l_2

// Interaction source that accepts every interaction and never emits any.
internal class InteractionSource : l_2 {
    private val interactions: g_2<i_2> = lj.i_2.z()
    /**
     * Accepts without storing anything.
     */
    override fun a(interaction: i_2) = true
    override fun b(): g_2<i_2> = interactions
    /**
     * Emitting discards the interaction.
     */
    override suspend fun c(interaction: i_2) = Unit
}
