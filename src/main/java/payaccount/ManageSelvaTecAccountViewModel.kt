/*
 * Holds the SelvaTec pay account form across configuration changes and connects it to the Rx flow
 * built by createFlow. Edits go in through change, the flow's state is exposed as a StateFlow that
 * starts as Empty, and snackbar effects are pushed into a subject exposed as messages. Init is
 * sent when the view model is built, and the flow is disposed when the view model is cleared.
 */
package payaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.time.TimeFormatter
import checkout.form.AccountService
import checkout.form.PaymentFormService
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx3.asFlow
import java.util.Locale

/** The pay account form: the knot of [createFlow], started with [EditChange.Init]; its snackbars in [messages]. */
class ManageSelvaTecAccountViewModel internal constructor(
    redirection: SelvaTecRedirection,
    accountService: AccountService,
    formService: PaymentFormService,
    timeFormatter: TimeFormatter,
    locale: Locale,
) : ViewModel() {
    private val snackbars = PublishSubject.create<ShowSnackbar>()
    private val knot = createFlow(redirection, accountService, formService, timeFormatter, { snackbars.onNext(it as ShowSnackbar) }, locale)

    val state: StateFlow<PayAccountState> = knot.state.asFlow().stateIn(viewModelScope, SharingStarted.Eagerly, PayAccountState.Empty)
    /**
     * A PublishSubject keeps no backlog, so a snackbar emitted while no one collects is lost.
     */
    val messages = snackbars.asFlow()

    init {
        change(EditChange.Init)
    }

    fun change(change: EditChange) = knot.change.accept(change)

    override fun onCleared() = knot.dispose()
}
