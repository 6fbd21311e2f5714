/*
 * Dagger factory that builds a new UserTrackingUpdater on each get. It passes a UserService, a
 * UserProfileRepository and a GetUserProfileAction, read from its three providers in that order.
 */
package registration;

import app.actions.GetUserProfileAction;
import dagger.internal.Factory;
import dagger.internal.Provider;
import userprofile.UserProfileRepository;

import network.UserService;

public final class UserTrackingUpdaterFactory implements Factory<UserTrackingUpdater> {
    private final Provider first;
    private final Provider second;
    private final Provider third;

    public UserTrackingUpdaterFactory(Provider first, Provider second, Provider third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static UserTrackingUpdaterFactory create(Provider first, Provider second, Provider third) {
        return new UserTrackingUpdaterFactory(first, second, third);
    }

    public static UserTrackingUpdater provideUserTrackingUpdater(UserService userService,
            UserProfileRepository repository, GetUserProfileAction action) {
        return new UserTrackingUpdater(userService, repository, action);
    }

    @Override
    public UserTrackingUpdater get() {
        // The three providers are read in field order and cast to UserService,
        // UserProfileRepository and GetUserProfileAction. A provider of another type fails here
        // with ClassCastException.
        return provideUserTrackingUpdater((UserService) first.get(), (UserProfileRepository) second.get(),
                (GetUserProfileAction) third.get());
    }
}
