/*
 * Dagger factory that builds a new VoucherNotificationProvider from a SessionManager, an
 * AppNotificationManager and a TimeProvider. Each get asks all three providers in that order and
 * passes the results by position.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import notifications.AppNotificationManager;
import app.bootstrap2.SessionManager;
import app.time.TimeProvider;

public final class SessionFactory implements Factory<VoucherNotificationProvider> {
    private final Provider<SessionManager> providerA;
    private final Provider<AppNotificationManager> providerB;
    private final Provider<TimeProvider> providerC;

    /**
     * Arguments are matched by position to SessionManager, AppNotificationManager and
     * TimeProvider. The raw types are checked only by the casts in get, so a create call with the
     * providers in the wrong order fails there.
     */
    public SessionFactory(Provider provider, Provider provider2, Provider provider3) {
        this.providerA = provider;
        this.providerB = provider2;
        this.providerC = provider3;
    }

    public static SessionFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new SessionFactory(provider, provider2, provider3);
    }

    public static VoucherNotificationProvider newInstance(SessionManager bootstrapRepository, AppNotificationManager notificationManager, TimeProvider timeProvider) {
        return new VoucherNotificationProvider(bootstrapRepository, notificationManager, timeProvider);
    }

    @Override
    public VoucherNotificationProvider get() {
        return newInstance((SessionManager) this.providerA.get(), (AppNotificationManager) this.providerB.get(), (TimeProvider) this.providerC.get());
    }
}
