package account.manage

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import text.UiText

/** The manage account view model as its fragment sees it: the shown state, one-off messages and the account deletion. */
internal abstract class RefreshEvent : ViewModel() {
    abstract val uiState: StateFlow<ManageAccountViewState>
    abstract val sideEffects: Flow<UiText>
    abstract fun observeAccountChanges()
}
