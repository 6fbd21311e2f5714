package app.booking.dates;

import app.booking3.InquiryHandler;
import app.booking3.SuspendPlaceSearch;
import app.booking3.TimeSlotMapper;

import app.event.SnackbarEventQueue;

/**
 * Creates a new InquiryModel per get(). Providers must be passed in createInstance's order.
 */
public final class SevenArgFactory implements di.Factory {
    private final di.Provider firstProvider;
    private final di.Provider secondProvider;
    private final di.Provider thirdProvider;
    private final di.Provider fourthProvider;
    private final di.Provider fifthProvider;
    private final di.Provider sixthProvider;
    private final di.Provider seventhProvider;

    public SevenArgFactory(
            di.Provider firstProvider,
            di.Provider secondProvider,
            di.Provider thirdProvider,
            di.Provider fourthProvider,
            di.Provider fifthProvider,
            di.Provider sixthProvider,
            di.Provider seventhProvider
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
            di.Provider firstProvider,
            di.Provider secondProvider,
            di.Provider thirdProvider,
            di.Provider fourthProvider,
            di.Provider fifthProvider,
            di.Provider sixthProvider,
            di.Provider seventhProvider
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
     * snackbarEventQueue and secondSnackbarEventQueue share a type, so only position tells them
     * apart. The fifth provider fills the first, the sixth the second.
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

    @Override
    public InquiryModel get() {
        // Providers are queried in order. A provider of the wrong type shows up as
        // ClassCastException only when this runs.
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
