package app.booking.dates;

import ride.creation.bottomsheet.BookingBottomSheetContent;
import ride.creation.bottomsheet.FixedStationBottomSheetContent;
import ride.creation.bottomsheet.LocationSelectionBottomSheetContent;
import ride.creation.bottomsheet.OffersBottomSheetContent;
import ride.creation.bottomsheet.OptionsBottomSheetContent;
import ride.creation.bottomsheet.PrebookingTimeSelectionContent;
import ride.creation.bottomsheet.ProductSelectionContent;
import ride.creation.bottomsheet.TimeSelectionBottomSheetContent;

/**
 * Creates a new BottomSheetRouter on every get(). Providers are untyped and must be passed in
 * createInstance's parameter order.
 */
public final class TenArgFactory implements di.Factory {

    @Override
    public BottomSheetRouter get() {
        // The fifth and sixth providers both cast to LocationSelectionBottomSheetContent, so
        // swapping them raises no error. The sixth becomes rideDestinationSelectionContent.
        return createInstance(
                (de.halfbit.knot3.CompositeKnot) firstProvider.get(),
                (ProductSelectionContent) secondProvider.get(),
                (TimeSelectionBottomSheetContent) thirdProvider.get(),
                (PrebookingTimeSelectionContent) fourthProvider.get(),
                (LocationSelectionBottomSheetContent) fifthProvider.get(),
                (LocationSelectionBottomSheetContent) sixthProvider.get(),
                (FixedStationBottomSheetContent) seventhProvider.get(),
                (OptionsBottomSheetContent) eighthProvider.get(),
                (OffersBottomSheetContent) ninthProvider.get(),
                (BookingBottomSheetContent) tenthProvider.get()
        );
    }
    /**
     * These fields are declared after get(), but field order has no effect. Only the positional
     * order given to the constructor matters.
     */
    private final di.Provider firstProvider;
    private final di.Provider secondProvider;
    private final di.Provider thirdProvider;
    private final di.Provider fourthProvider;
    private final di.Provider fifthProvider;
    private final di.Provider sixthProvider;
    private final di.Provider seventhProvider;
    private final di.Provider eighthProvider;
    private final di.Provider ninthProvider;
    private final di.Provider tenthProvider;

    public TenArgFactory(
            di.Provider firstProvider,
            di.Provider secondProvider,
            di.Provider thirdProvider,
            di.Provider fourthProvider,
            di.Provider fifthProvider,
            di.Provider sixthProvider,
            di.Provider seventhProvider,
            di.Provider eighthProvider,
            di.Provider ninthProvider,
            di.Provider tenthProvider
    ) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
        this.fifthProvider = fifthProvider;
        this.sixthProvider = sixthProvider;
        this.seventhProvider = seventhProvider;
        this.eighthProvider = eighthProvider;
        this.ninthProvider = ninthProvider;
        this.tenthProvider = tenthProvider;
    }

    public static TenArgFactory create(
            di.Provider firstProvider,
            di.Provider secondProvider,
            di.Provider thirdProvider,
            di.Provider fourthProvider,
            di.Provider fifthProvider,
            di.Provider sixthProvider,
            di.Provider seventhProvider,
            di.Provider eighthProvider,
            di.Provider ninthProvider,
            di.Provider tenthProvider
    ) {
        return new TenArgFactory(
                firstProvider,
                secondProvider,
                thirdProvider,
                fourthProvider,
                fifthProvider,
                sixthProvider,
                seventhProvider,
                eighthProvider,
                ninthProvider,
                tenthProvider
        );
    }

    /**
     * knot comes first, then the nine bottom sheet contents in the order BottomSheetRouter
     * expects. The two location contents are told apart only by position, so keep this order in
     * step with the constructor and with get().
     */
    public static BottomSheetRouter createInstance(
            de.halfbit.knot3.CompositeKnot knot,
            ProductSelectionContent productSelectionContent,
            TimeSelectionBottomSheetContent timeSelectionBottomSheetContent,
            PrebookingTimeSelectionContent prebookingTimeSelectionContent,
            LocationSelectionBottomSheetContent locationSelectionBottomSheetContent,
            LocationSelectionBottomSheetContent rideDestinationSelectionContent,
            FixedStationBottomSheetContent fixedStationBottomSheetContent,
            OptionsBottomSheetContent optionsBottomSheetContent,
            OffersBottomSheetContent offersBottomSheetContent,
            BookingBottomSheetContent bookingBottomSheetContent
    ) {
        return new BottomSheetRouter(
                knot,
                productSelectionContent,
                timeSelectionBottomSheetContent,
                prebookingTimeSelectionContent,
                locationSelectionBottomSheetContent,
                rideDestinationSelectionContent,
                fixedStationBottomSheetContent,
                optionsBottomSheetContent,
                offersBottomSheetContent,
                bookingBottomSheetContent
        );
    }

}
