/*
 * Dagger factory for RenewableTicketReminderFeature, built from a SuspendLoader and a
 * NotificationSender. get reads both providers on every call and constructs a new feature through
 * newInstance.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.booking3.SuspendLoader;
import notification.NotificationSender;

public final class RouteProvider implements Factory<RenewableTicketReminderFeature> {
    private final Provider<SuspendLoader> repositoryProvider;
    private final Provider<NotificationSender> stopProvider;

    public RouteProvider(Provider<SuspendLoader> provider, Provider<NotificationSender> provider2) {
        this.repositoryProvider = provider;
        this.stopProvider = provider2;
    }

    public static RouteProvider create(Provider<SuspendLoader> provider, Provider<NotificationSender> provider2) {
        return new RouteProvider(provider, provider2);
    }

    public static RenewableTicketReminderFeature newInstance(SuspendLoader suspendLoader, NotificationSender notificationSender) {
        return new RenewableTicketReminderFeature(suspendLoader, notificationSender);
    }

    @Override
    public RenewableTicketReminderFeature get() {
        // repositoryProvider gives the SuspendLoader and stopProvider the NotificationSender; this
        // order must match the feature's constructor.
        return newInstance((SuspendLoader) this.repositoryProvider.get(), (NotificationSender) this.stopProvider.get());
    }
}
