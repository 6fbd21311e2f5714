/*
 * Tracks which registered Revealable is shown, the one shown before it, and whether the reveal is
 * visible, all in Compose snapshot state so readers recompose on change. Revealables are
 * registered under their keys. revealByKey checks that a key is registered, then, under a mutex
 * that hide also takes, moves current into pending, makes the keyed one current and sets revealed.
 * A key given at construction makes the first revealable registered with that key current, once.
 * The saver stores the visibility flag and the current key so a restored controller can reselect
 * it.
 */
package app.reveal

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RevealController(
    revealed: Boolean = false,
    private val key: Any? = null,
) {
    /**
     * Set once the constructor key has matched a registration, so later registrations with that
     * key leave currentRevealable alone.
     */
    private var initialRevealDone: Boolean = false
    private val mutex = Mutex()
    private var revealed by mutableStateOf(revealed)
    private val revealables = mutableStateMapOf<Any, Revealable>()
    var currentRevealable by mutableStateOf<Revealable?>(null)
        private set
    var pendingRevealable by mutableStateOf<Revealable?>(null)
        private set
    val keys: Set<Any>
        get() = revealables.keys

    fun getCurrentKey(): Any? = currentRevealable?.key

    fun getPendingKey(): Any? = pendingRevealable?.key

    fun isRegistered(key: Any): Boolean = keys.contains(key)

    fun isRevealed(): Boolean = revealed

    fun register(revealable: Revealable) {
        revealables[revealable.key] = revealable

        if (!initialRevealDone && key == revealable.key) {
            currentRevealable = revealable
            initialRevealDone = true
        }
    }

    fun unregister(key: Any) {
        revealables.remove(key)

        // Unregistering the current key only hides the reveal; currentRevealable keeps pointing at
        // the removed entry until the next reveal or clearRevealables.
        if (getCurrentKey() == key) {
            revealed = false
        }

        if (getPendingKey() == key) {
            pendingRevealable = null
        }
    }

    suspend fun hide() {
        mutex.withLock {
            revealed = false
        }
    }

    private suspend fun reveal(key: Any) {
        mutex.withLock {
            pendingRevealable = currentRevealable
            currentRevealable = revealables[key]
            revealed = true
        }
    }

    suspend fun revealByKey(key: Any) {
        if (!isRegistered(key)) {
            throw IllegalArgumentException("Revealable with key \"$key\" not found")
        }

        reveal(key)
    }

    /**
     * Drops current and pending but keeps registrations and the revealed flag.
     */
    fun clearRevealables() {
        currentRevealable = null
        pendingRevealable = null
    }

    companion object RevealControllerSaver {
        fun saver(keySaver: Saver<Any, Any>): Saver<RevealController, Any> =
            listSaver(
                save = {
                    listOf(
                        it.isRevealed(),
                        it.getCurrentKey()?.let { key -> with(keySaver) { save(key) } },
                    )
                },
                restore = {
                    RevealController(
                        revealed = it[0] as Boolean,
                        key = it[1]?.let(keySaver::restore),
                    )
                },
            )
    }
}
