package auth

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Observable

/** Tells the screen when the user was signed out: for any cause, or only because the backend refused the token. */
abstract class UnauthorizedViewModel : ViewModel() {
    abstract fun observeAllCauses(): Observable<Unit>
    abstract fun observeBackendCauses(): Observable<Unit>
}
