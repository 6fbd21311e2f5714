/*
 * Dagger factory that builds a new TrackingPermissionUpdater on each get. It takes a flag-taking
 * suspendable action from the first provider and a SetMarketingForUserAction from the second.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import marketing.SetMarketingForUserAction;

public final class TrackingPermissionUpdaterFactory implements Factory<TrackingPermissionUpdater> {
    private final Provider first;
    private final Provider second;

    public TrackingPermissionUpdaterFactory(Provider first, Provider second) {
        this.first = first;
        this.second = second;
    }

    public static TrackingPermissionUpdaterFactory create(Provider first, Provider second) {
        return new TrackingPermissionUpdaterFactory(first, second);
    }

    public static TrackingPermissionUpdater provideTrackingPermissionUpdater(SuspendingFlagAction action,
            SetMarketingForUserAction eventType) {
        return new TrackingPermissionUpdater(action, eventType);
    }

    @Override
    public TrackingPermissionUpdater get() {
        // The first provider must yield a SuspendingFlagAction and the second a
        // SetMarketingForUserAction. Reversed or wrong types fail at the casts with
        // ClassCastException.
        return provideTrackingPermissionUpdater((SuspendingFlagAction) first.get(),
                (SetMarketingForUserAction) second.get());
    }
}
