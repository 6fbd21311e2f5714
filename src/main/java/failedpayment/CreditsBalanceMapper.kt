package failedpayment

import io.reactivex.rxjava3.core.Single
import text.UiText
import viewmodel.BaseViewModel

/** The failed payment priming's view model: [result] is the text telling the amount still owed. */
abstract class CreditsBalanceMapper : BaseViewModel() {
    abstract val result: Single<UiText>
}

/** The priming's change: the amount text is ready. */
internal class EditAction(val text: UiText) : OpaqueBase()
