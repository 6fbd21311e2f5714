package app.page

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import text.UiText

/**
 * The station page's view model as the Kotlin side sees it: the page state, the messages to show
 * and the two user actions ([ScheduleViewModel] re-declares them for the Java component).
 */
abstract class StationsViewModel : ViewModel() {
    abstract val state: StateFlow<StationsViewState>
    abstract val navigator: Flow<UiText>

    abstract fun selectTab(index: Int)

    abstract fun refresh()
}
