package systeminfo

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the drawer shows the system information (app version and environment); the user can close it. */
class VereinSystemInfoRepository {
    val visible = MutableStateFlow(false)

    fun hide() {
        visible.value = false
    }

    companion object {
        private val instance by lazy { VereinSystemInfoRepository() }
        fun get(): VereinSystemInfoRepository = instance
    }
}
