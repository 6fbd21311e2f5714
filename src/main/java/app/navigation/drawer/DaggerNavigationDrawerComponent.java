/*
 * Collects the drawer view model's dependencies in a builder, checks them when the component is
 * built, then creates the view model from what was kept. Each setter rejects null at once, build()
 * checks every required value in a fixed order, and the private constructor copies the builder's
 * values into final fields. The calls go builder(), then the setters in any order, then build(),
 * then viewModel() as often as needed. viewModel() creates a new view model on each call, so
 * nothing is cached between calls.
 */
package app.navigation.drawer;

import app.environment.EnvironmentProvider;
import authentication.AuthenticationTypeObserver;
import clubs.MyClubsInteractor;
import config.EnvironmentHolder;
import dagger.internal.Preconditions;
import interests.InterestsObserver;
import matches.MatchesRepository;
import meetings.MeetingRepository;
import navigationdrawer.NavigationDrawerViewModel;
import settings.SettingsRepository;
import systeminfo.VereinSystemInfoRepository;
import version.VersionUseCase;

/**
 * Builds the navigation drawer's view model from the ten dependencies its builder takes; build()
 * throws naming the first one that was never set.
 */
public final class DaggerNavigationDrawerComponent {
   /**
    * These are set once from the builder and, being final, cannot change after build().
    */
   private final EnvironmentProvider environmentProvider;
   private final MyClubsInteractor myClubsInteractor;
   private final VereinSystemInfoRepository vereinSystemInfoRepository;
   private final MatchesRepository matchesRepository;
   private final MeetingRepository meetingRepository;
   private final SettingsRepository settingsRepository;
   private final VersionUseCase versionUseCase;
   private final AuthenticationTypeObserver authenticationTypeObserver;

   /**
    * Only build() calls this, after its checks, so every builder value read here is non-null.
    */
   private DaggerNavigationDrawerComponent(Builder builder) {
      this.environmentProvider = builder.environmentProvider;
      this.myClubsInteractor = builder.myClubsInteractor;
      this.vereinSystemInfoRepository = builder.vereinSystemInfoRepository;
      this.matchesRepository = builder.matchesRepository;
      this.meetingRepository = builder.meetingRepository;
      this.settingsRepository = builder.settingsRepository;
      this.versionUseCase = builder.versionUseCase;
      this.authenticationTypeObserver = builder.authenticationTypeObserver;
   }

   /**
    * Each call gives a new, empty builder, so two components never share one.
    */
   public static Builder builder() {
      return new Builder();
   }

   /**
    * The argument order follows the view model's constructor, not the field order. A caller that
    * needs one shared view model must keep the instance it gets.
    */
   public NavigationDrawerViewModel viewModel() {
      return new NavigationDrawerViewModel(environmentProvider, myClubsInteractor, matchesRepository,
            meetingRepository, authenticationTypeObserver, versionUseCase, vereinSystemInfoRepository,
            settingsRepository);
   }

   /**
    * The setters return this so calls can chain. Calling a setter twice keeps the last value.
    */
   public static final class Builder {
      private EnvironmentProvider environmentProvider;
      private EnvironmentHolder environmentHolder;
      private MyClubsInteractor myClubsInteractor;
      private InterestsObserver interestsObserver;
      private VereinSystemInfoRepository vereinSystemInfoRepository;
      private MatchesRepository matchesRepository;
      private MeetingRepository meetingRepository;
      private SettingsRepository settingsRepository;
      private VersionUseCase versionUseCase;
      private AuthenticationTypeObserver authenticationTypeObserver;

      private Builder() {
      }

      /**
       * checkNotNull throws at this call if the value is null, so a null shows up here rather than
       * at build().
       */
      public Builder environmentProvider(EnvironmentProvider environmentProvider) {
         this.environmentProvider = Preconditions.checkNotNull(environmentProvider);
         return this;
      }

      public Builder environmentHolder(EnvironmentHolder environmentHolder) {
         this.environmentHolder = Preconditions.checkNotNull(environmentHolder);
         return this;
      }

      public Builder myClubsInteractor(MyClubsInteractor myClubsInteractor) {
         this.myClubsInteractor = Preconditions.checkNotNull(myClubsInteractor);
         return this;
      }

      public Builder interestsObserver(InterestsObserver interestsObserver) {
         this.interestsObserver = Preconditions.checkNotNull(interestsObserver);
         return this;
      }

      public Builder vereinSystemInfoRepository(VereinSystemInfoRepository vereinSystemInfoRepository) {
         this.vereinSystemInfoRepository = Preconditions.checkNotNull(vereinSystemInfoRepository);
         return this;
      }

      public Builder matchesRepository(MatchesRepository matchesRepository) {
         this.matchesRepository = Preconditions.checkNotNull(matchesRepository);
         return this;
      }

      public Builder meetingRepository(MeetingRepository meetingRepository) {
         this.meetingRepository = Preconditions.checkNotNull(meetingRepository);
         return this;
      }

      public Builder settingsRepository(SettingsRepository settingsRepository) {
         this.settingsRepository = Preconditions.checkNotNull(settingsRepository);
         return this;
      }

      public Builder versionUseCase(VersionUseCase versionUseCase) {
         this.versionUseCase = Preconditions.checkNotNull(versionUseCase);
         return this;
      }

      public Builder authenticationTypeObserver(AuthenticationTypeObserver authenticationTypeObserver) {
         this.authenticationTypeObserver = Preconditions.checkNotNull(authenticationTypeObserver);
         return this;
      }

      /**
       * The checks run in the order written and stop at the first missing value. With both
       * environmentHolder and versionUseCase unset, the exception names EnvironmentHolder.
       */
      public DaggerNavigationDrawerComponent build() {
         Preconditions.checkBuilderRequirement(environmentProvider, EnvironmentProvider.class);
         Preconditions.checkBuilderRequirement(environmentHolder, EnvironmentHolder.class);
         Preconditions.checkBuilderRequirement(myClubsInteractor, MyClubsInteractor.class);
         Preconditions.checkBuilderRequirement(interestsObserver, InterestsObserver.class);
         Preconditions.checkBuilderRequirement(vereinSystemInfoRepository, VereinSystemInfoRepository.class);
         Preconditions.checkBuilderRequirement(matchesRepository, MatchesRepository.class);
         Preconditions.checkBuilderRequirement(meetingRepository, MeetingRepository.class);
         Preconditions.checkBuilderRequirement(settingsRepository, SettingsRepository.class);
         Preconditions.checkBuilderRequirement(versionUseCase, VersionUseCase.class);
         Preconditions.checkBuilderRequirement(authenticationTypeObserver, AuthenticationTypeObserver.class);
         // The constructor copies the values, so calling setters on this builder afterwards does
         // not change the component already built.
         return new DaggerNavigationDrawerComponent(this);
      }
   }
}
