package invoices

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The sheet of the user's invoices, offered by support when the details say there are any. */
class InvoicesSheet : BottomSheetDialogFragment() {
    fun show(fragmentManager: FragmentManager) = show(fragmentManager, "invoices")

    companion object {
        fun create() = InvoicesSheet()
    }
}
