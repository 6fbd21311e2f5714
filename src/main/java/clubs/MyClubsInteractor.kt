package clubs

import associations.AssociationsObserver
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The user's clubs, the club the app currently shows, the state of the user's associations and
 * whether the store's offerings for the club's ticket shop have arrived.
 */
class MyClubsInteractor {
    val clubs = MutableStateFlow<List<Club>>(emptyList())
    val currentClub = MutableStateFlow<Club?>(null)
    val associations = MutableStateFlow<AssociationsObserver.State>(AssociationsObserver.State.Unavailable)
    val ticketShopOfferingsFetched = MutableStateFlow(false)

    companion object {
        private val instance by lazy { MyClubsInteractor() }
        fun get(): MyClubsInteractor = instance
    }
}

data class Club(val name: String, val logo: String?, val hasTicketShop: Boolean = false)
