/*
 * Dagger factory that produces a DateTimePresenter from five providers: CompositeKnot,
 * TimeFormatter, TimeProvider, SuspendOfferLoader and NotificationSender. The constructor and
 * create take the providers in that order, and get reads one value from each and hands them to
 * newInstance, so each get returns a new presenter.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.booking3.SuspendOfferLoader;
import app.time.TimeFormatter;
import app.time.TimeProvider;
import notification.NotificationSender;

public final class BookingProvider implements Factory<DateTimePresenter> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<NotificationSender> configProvider;
    private final Provider<SuspendOfferLoader> clockProvider;
    private final Provider<TimeProvider> stopProvider;
    private final Provider<TimeFormatter> vehicleProvider;

    /**
     * Fields are assigned out of name order: provider2 goes to vehicleProvider (TimeFormatter),
     * provider3 to stopProvider, provider4 to clockProvider and provider5 to configProvider. All
     * five provider types differ, so assigning a parameter to the wrong field fails to compile.
     */
    public BookingProvider(Provider<CompositeKnot> provider, Provider<TimeFormatter> provider2, Provider<TimeProvider> provider3, Provider<SuspendOfferLoader> provider4, Provider<NotificationSender> provider5) {
        this.repositoryProvider = provider;
        this.vehicleProvider = provider2;
        this.stopProvider = provider3;
        this.clockProvider = provider4;
        this.configProvider = provider5;
    }

    public static BookingProvider create(Provider<CompositeKnot> provider, Provider<TimeFormatter> provider2, Provider<TimeProvider> provider3, Provider<SuspendOfferLoader> provider4, Provider<NotificationSender> provider5) {
        return new BookingProvider(provider, provider2, provider3, provider4, provider5);
    }

    /**
     * Order must match DateTimePresenter's constructor: Knot, TimeFormatter, TimeProvider,
     * SuspendOfferLoader, NotificationSender.
     */
    public static DateTimePresenter newInstance(CompositeKnot knot, TimeFormatter timeFormatter, TimeProvider timeProvider, SuspendOfferLoader suspendOfferLoader, NotificationSender notificationSender) {
        return new DateTimePresenter(knot, timeFormatter, timeProvider, suspendOfferLoader, notificationSender);
    }

    @Override
    public DateTimePresenter get() {
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (TimeFormatter) this.vehicleProvider.get(), (TimeProvider) this.stopProvider.get(), (SuspendOfferLoader) this.clockProvider.get(), (NotificationSender) this.configProvider.get());
    }
}
