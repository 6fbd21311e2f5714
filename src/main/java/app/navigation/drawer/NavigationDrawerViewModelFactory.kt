/*
 * Builds the navigation drawer view model through a generated Dagger component. Each dependency
 * comes from its own static get() accessor and is handed to the component builder, and each create
 * call builds a fresh component.
 */
package app.navigation.drawer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import authentication.AuthenticationTypeObserver
import clubs.MyClubsInteractor
import config.EnvironmentHolder
import app.environment.EnvironmentProvider
import interests.InterestsObserver
import matches.MatchesRepository
import meetings.MeetingRepository
import settings.SettingsRepository
import systeminfo.VereinSystemInfoRepository
import version.VersionUseCase

/**
 * modelClass is never consulted, so every request yields the component's viewModel.
 */
object NavigationDrawerViewModelFactory : ViewModelProvider.Factory {
    /**
     * The cast to the type parameter T cannot be checked at runtime, so the unchecked-cast warning
     * is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DaggerNavigationDrawerComponent.builder()
            .environmentProvider(EnvironmentProvider.get())
            .environmentHolder(EnvironmentHolder.get())
            .myClubsInteractor(MyClubsInteractor.get())
            .interestsObserver(InterestsObserver.get())
            .vereinSystemInfoRepository(VereinSystemInfoRepository.get())
            .matchesRepository(MatchesRepository.get())
            .meetingRepository(MeetingRepository.get())
            .settingsRepository(SettingsRepository.Companion.get())
            .versionUseCase(VersionUseCase.get())
            .authenticationTypeObserver(AuthenticationTypeObserver.Companion.get())
            .build()
            .viewModel() as T
}
