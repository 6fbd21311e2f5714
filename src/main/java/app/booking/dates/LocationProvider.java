/*
 * Dagger factory for NotificationFeature: each get call takes the NotificationSender from the
 * single injected provider and wraps it in a new feature through newInstance, which can also be
 * called directly.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import notification.NotificationSender;

public final class LocationProvider implements Factory<NotificationFeature> {
    private final Provider<NotificationSender> clockProvider;

    public LocationProvider(Provider<NotificationSender> provider) {
        this.clockProvider = provider;
    }

    public static LocationProvider create(Provider<NotificationSender> provider) {
        return new LocationProvider(provider);
    }

    public static NotificationFeature newInstance(NotificationSender notificationSender) {
        return new NotificationFeature(notificationSender);
    }

    @Override
    public NotificationFeature get() {
        return newInstance((NotificationSender) this.clockProvider.get());
    }
}
