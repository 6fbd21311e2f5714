package app.selvatec.contact

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow

/**
 * What MainActivity observes: one [SupportInfo] per support message, each shown as a dialog.
 */
abstract class ContactSelvaTecSupportViewModelBase : ViewModel() {

  abstract val supportState: Flow<SupportInfo>
}
