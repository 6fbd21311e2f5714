package coachmark

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import coachmark.chains.CoachmarkChains

/**
 * Which coachmarks show: in each chain, the first one not shown yet. Dismissed coachmarks, and those handed over
 * by [setCoachmarks], count as shown in [shown].
 */
class CoachmarkManager(private val shown: MutableSet<Any>, private val chains: CoachmarkChains) {
    var visibleCoachmarks: List<Any> by mutableStateOf(visible())
        private set

    fun dismiss(coachmark: Any) = setCoachmarks(listOf(coachmark))

    fun dismissCurrent() {
        visibleCoachmarks.firstOrNull()?.let(::dismiss)
    }

    fun setCoachmarks(coachmarks: List<Any>) {
        shown.addAll(coachmarks)
        visibleCoachmarks = visible()
    }

    private fun visible(): List<Any> = chains.mapNotNull { chain -> chain.coachmarks().firstOrNull { it !in shown } }
}

/** Makes the manager of [persistenceKey]: the coachmarks shown under one key are remembered while the app runs. */
class CoachmarkManagerFactory(private val persistenceKey: String, private val chains: CoachmarkChains) {
    fun create() = CoachmarkManager(shownByKey.getOrPut(persistenceKey) { mutableSetOf() }, chains)

    private companion object {
        val shownByKey = mutableMapOf<String, MutableSet<Any>>()
    }
}
