/*
 * Turns logout causes into UI signals: one stream fires for every cause, the other for backend
 * logouts only.
 */
package auth

import logout.LogoutCause
import io.reactivex.rxjava3.core.Observable

class UserUnauthorizedViewModel(loginScreenTrigger: TippingEvent) : UnauthorizedViewModel() {

    private val allCauses = loginScreenTrigger.events.map { Unit }
    /**
     * Any cause other than BACKEND is dropped here.
     */
    private val backendCauses = loginScreenTrigger.events
        .filter { it == LogoutCause.BACKEND }
        .map { Unit }

    override fun observeAllCauses(): Observable<Unit> = allCauses
    override fun observeBackendCauses(): Observable<Unit> = backendCauses
}
