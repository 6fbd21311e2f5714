/*
 * Builds BookingFeature instances for Dagger from eight providers. The constructor or create only
 * stores the providers. Each get() asks them for values in order, first through eighth, and casts
 * each value to the parameter type it fills. createInstance then passes the values to the
 * BookingFeature constructor in the same order. Nothing is cached, so every get() yields a new
 * BookingFeature built from whatever the providers return at that moment.
 */
package app.booking.dates;

import app.booking3.AreaAdjuster;
import app.booking3.AreaMapper2;
import app.booking3.AreaMatcher;
import app.booking3.BookingValidator;
import app.booking3.PrebookingValidator;
import app.booking3.SuspendOfferSelector;

import notification.NotificationSender;

import app.event.SnackbarEventQueue;

public final class EightArgFactory implements dagger.internal.Factory {
    /**
     * These are raw dagger.internal.Provider references, so position, not type, decides which
     * BookingFeature argument each value fills: the first fills bookingValidator and the eighth
     * fills snackbarEventQueue.
     */
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;
    private final dagger.internal.Provider thirdProvider;
    private final dagger.internal.Provider fourthProvider;
    private final dagger.internal.Provider fifthProvider;
    private final dagger.internal.Provider sixthProvider;
    private final dagger.internal.Provider seventhProvider;
    private final dagger.internal.Provider eighthProvider;

    public EightArgFactory(
            dagger.internal.Provider firstProvider,
            dagger.internal.Provider secondProvider,
            dagger.internal.Provider thirdProvider,
            dagger.internal.Provider fourthProvider,
            dagger.internal.Provider fifthProvider,
            dagger.internal.Provider sixthProvider,
            dagger.internal.Provider seventhProvider,
            dagger.internal.Provider eighthProvider
    ) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
        this.eighthProvider = eighthProvider;
    }

    /**
     * Static alias for the constructor that performs no checks, so a null provider only surfaces
     * when get() calls it.
     */
    public static EightArgFactory create(
            dagger.internal.Provider firstProvider,
            dagger.internal.Provider secondProvider,
            dagger.internal.Provider thirdProvider,
            dagger.internal.Provider fourthProvider,
            dagger.internal.Provider fifthProvider,
            dagger.internal.Provider sixthProvider,
            dagger.internal.Provider seventhProvider,
            dagger.internal.Provider eighthProvider
    ) {
        return new EightArgFactory(
                firstProvider,
                secondProvider,
                thirdProvider,
                fourthProvider,
                fifthProvider,
                sixthProvider,
                seventhProvider,
                eighthProvider
        );
    }

    /**
     * Builds a BookingFeature directly from resolved dependencies without going through providers;
     * the argument order matches the constructor exactly.
     */
    public static BookingFeature createInstance(
            BookingValidator bookingValidator,
            AreaMatcher areaMatcher,
            AreaMapper2 areaMapper,
            SuspendOfferSelector suspendOfferSelector,
            PrebookingValidator prebookingValidator,
            AreaAdjuster areaAdjuster,
            NotificationSender notificationSender,
            SnackbarEventQueue snackbarEventQueue
    ) {
        return new BookingFeature(
                bookingValidator,
                areaMatcher,
                areaMapper,
                suspendOfferSelector,
                prebookingValidator,
                areaAdjuster,
                notificationSender,
                snackbarEventQueue
        );
    }

    /**
     * Each cast checks the provider's value at runtime. A provider wired to the wrong type fails
     * here with ClassCastException, not at construction, while a null value passes the cast
     * unchanged.
     */
    @Override
    public BookingFeature get() {
        return createInstance(
                (BookingValidator) firstProvider.get(),
                (AreaMatcher) secondProvider.get(),
                (AreaMapper2) thirdProvider.get(),
                (SuspendOfferSelector) fourthProvider.get(),
                (PrebookingValidator) fifthProvider.get(),
                (AreaAdjuster) sixthProvider.get(),
                (NotificationSender) seventhProvider.get(),
                (SnackbarEventQueue) eighthProvider.get()
        );
    }
}
