/*
 * Merges club, match, meeting, settings, account and system information flows into one
 * NavigationDrawerData. It maps that to the drawer's DrawerUiState and keeps the result as a
 * StateFlow for the drawer's content. It also holds the drawer list's scroll state and forwards
 * the close and permission taps to their repositories.
 */
package navigationdrawer

import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.environment.EnvironmentProvider
import app.navigation.drawer.DrawerUiState
import app.navigation.drawer.NavigationDrawerData
import app.navigation.drawer.toDrawerState
import authentication.AuthenticationType
import authentication.AuthenticationTypeObserver
import clubs.MyClubsInteractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import matches.MatchesRepository
import meetings.MeetingRepository
import menu.DrawerMenuConfig
import settings.SettingsRepository
import systeminfo.VereinSystemInfoRepository
import version.VersionUseCase

/**
 * Gathers what the navigation drawer shows from its repositories. [items] is the state of the
 * drawer's scrolling list; [goBack] takes it back to its first entry.
 */
class NavigationDrawerViewModel(
    environmentProvider: EnvironmentProvider,
    myClubsInteractor: MyClubsInteractor,
    matchesRepository: MatchesRepository,
    meetingRepository: MeetingRepository,
    authenticationTypeObserver: AuthenticationTypeObserver,
    versionUseCase: VersionUseCase,
    private val systemInfoRepository: VereinSystemInfoRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * The six repository flows are paired into two Triples, so combine takes five flows together
     * with account, system information and offerings. It emits only once every source has emitted,
     * then again on any change. showCalriVik needs a current club with hasTicketShop true; a null
     * club gives false.
     */
    private val data: Flow<NavigationDrawerData> = combine(
        combine(myClubsInteractor.clubs, myClubsInteractor.currentClub, myClubsInteractor.associations, ::Triple),
        combine(matchesRepository.hasMatches, meetingRepository.hasMeetings, settingsRepository.settingsAvailable, ::Triple),
        authenticationTypeObserver.account,
        systemInfoRepository.visible,
        myClubsInteractor.ticketShopOfferingsFetched,
    ) { (clubs, club, associations), (hasMatches, hasMeetings, settingsAvailable), account, systemInfoVisible, offeringsFetched ->
        NavigationDrawerData.Loaded(
            // Version and environment, e.g. "4.2.0 · staging"; what is not known is left out.
            userInformation = listOfNotNull(versionUseCase.versionName, environmentProvider.environment()?.name)
                .joinToString(" · "),
            clubLogo = club?.logo,
            clubName = club?.name,
            account = account,
            systemInfoVisible = systemInfoVisible,
            clubs = clubs,
            menuConfig = DrawerMenuConfig(
                clubsState = associations,
                showCalriVik = club?.hasTicketShop == true,
                showContactsAndSettings = settingsAvailable,
                showMeetings = hasMeetings,
                showMyMatches = hasMatches,
                showEmployee = account.type == AuthenticationType.Employee,
            ),
            inAppStoreOfferingsFetched = offeringsFetched,
        )
    }

    /**
     * Eagerly starts collecting when the view model is created and keeps going until it is
     * cleared; until data first emits, the drawer gets Loading.
     */
    val uiState: StateFlow<DrawerUiState> = data
        .map { it.toDrawerState() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, DrawerUiState.Loading)

    /**
     * Kept in the view model, so the scroll position outlives the drawer's composition.
     */
    val items = LazyListState()

    /**
     * requestScrollToItem moves the list on the next layout pass, without animation.
     */
    fun goBack() = items.requestScrollToItem(0)

    /** Closes the system information panel. */
    fun close() = systemInfoRepository.hide()

    /**
     * Forwards the drawer's permission tap to the settings repository.
     */
    fun requestPermission() = settingsRepository.requestPermission()
}
