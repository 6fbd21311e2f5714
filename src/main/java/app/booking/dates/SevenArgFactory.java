/*
 * Builds InquiryModel instances for Dagger from seven providers. On each get() they are called
 * first to seventh, and their values pass positionally through createInstance to the InquiryModel
 * constructor. No instance is kept, so every get() returns a new model.
 */
package app.booking.dates;

import app.booking3.InquiryHandler;
import app.booking3.SuspendPlaceSearch;
import app.booking3.TimeSlotMapper;

import app.event.SnackbarEventQueue;

public final class SevenArgFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;
    private final dagger.internal.Provider thirdProvider;
    private final dagger.internal.Provider fourthProvider;
    /**
     * The fifth and sixth providers both feed SnackbarEventQueue parameters, and the casts cannot
     * tell them apart. Swapping them would compile and run, but would hand each queue to the other
     * parameter.
     */
    private final dagger.internal.Provider fifthProvider;
    private final dagger.internal.Provider sixthProvider;
    private final dagger.internal.Provider seventhProvider;

    /**
     * Only stores the providers; none is called until get() runs.
     */
    public SevenArgFactory(
            dagger.internal.Provider firstProvider,
            dagger.internal.Provider secondProvider,
            dagger.internal.Provider thirdProvider,
            dagger.internal.Provider fourthProvider,
            dagger.internal.Provider fifthProvider,
            dagger.internal.Provider sixthProvider,
            dagger.internal.Provider seventhProvider
    ) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
    }

    public static SevenArgFactory create(
            dagger.internal.Provider firstProvider,
            dagger.internal.Provider secondProvider,
            dagger.internal.Provider thirdProvider,
            dagger.internal.Provider fourthProvider,
            dagger.internal.Provider fifthProvider,
            dagger.internal.Provider sixthProvider,
            dagger.internal.Provider seventhProvider
    ) {
        return new SevenArgFactory(
                firstProvider,
                secondProvider,
                thirdProvider,
                fourthProvider,
                fifthProvider,
                sixthProvider,
                seventhProvider
        );
    }

    /**
     * Direct construction path. snackbarEventQueue and secondSnackbarEventQueue are forwarded in
     * the order received, so the caller decides which queue fills which role.
     */
    public static InquiryModel createInstance(
            de.halfbit.knot3.CompositeKnot knot,
            InquiryHandler inquiryHandler,
            SuspendPlaceSearch suspendPlaceSearch,
            TimeSlotMapper timeSlotMapper,
            SnackbarEventQueue snackbarEventQueue,
            SnackbarEventQueue secondSnackbarEventQueue,
            DriverScreen driverScreen
    ) {
        return new InquiryModel(
                knot,
                inquiryHandler,
                suspendPlaceSearch,
                timeSlotMapper,
                snackbarEventQueue,
                secondSnackbarEventQueue,
                driverScreen
        );
    }

    /**
     * Each value is cast before the next provider is asked, so a wrongly wired provider throws
     * ClassCastException and the remaining providers are not called; both queue casts accept
     * either queue.
     */
    @Override
    public InquiryModel get() {
        return createInstance(
                (de.halfbit.knot3.CompositeKnot) firstProvider.get(),
                (InquiryHandler) secondProvider.get(),
                (SuspendPlaceSearch) thirdProvider.get(),
                (TimeSlotMapper) fourthProvider.get(),
                (SnackbarEventQueue) fifthProvider.get(),
                (SnackbarEventQueue) sixthProvider.get(),
                (DriverScreen) seventhProvider.get()
        );
    }
}
