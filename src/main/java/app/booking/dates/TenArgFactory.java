/*
 * Builds BottomSheetRouter instances for Dagger from a CompositeKnot and nine bottom-sheet content
 * objects, supplied by ten providers. get() asks the providers in order, first through tenth,
 * casts each value, and passes them through createInstance to the BottomSheetRouter constructor in
 * the same positions. No router is cached, so each get() creates a new one. get() is declared
 * before the fields, which Java allows because member order has no effect.
 */
package app.booking.dates;

import ride.creation.bottomsheet.BookingBottomSheetContent;
import ride.creation.bottomsheet.FixedStationBottomSheetContent;
import ride.creation.bottomsheet.LocationSelectionBottomSheetContent;
import ride.creation.bottomsheet.OffersBottomSheetContent;
import ride.creation.bottomsheet.OptionsBottomSheetContent;
import ride.creation.bottomsheet.PrebookingTimeSelectionContent;
import ride.creation.bottomsheet.ProductSelectionContent;
import ride.creation.bottomsheet.TimeSelectionBottomSheetContent;

public final class TenArgFactory implements dagger.internal.Factory {

    /**
     * Arguments are evaluated left to right, so a ClassCastException on one cast means the later
     * providers are never called for that get(). A null value passes every cast unchanged.
     */
    @Override
    public BottomSheetRouter get() {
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
     * Positional provider fields: firstProvider supplies the knot, and secondProvider through
     * tenthProvider supply the content objects in the order of createInstance's parameters.
     */
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;
    private final dagger.internal.Provider thirdProvider;
    private final dagger.internal.Provider fourthProvider;
    /**
     * The fifth and sixth providers both yield LocationSelectionBottomSheetContent. The fifth
     * fills locationSelectionBottomSheetContent and the sixth fills
     * rideDestinationSelectionContent; because both casts accept either object, a swap would go
     * unnoticed at runtime.
     */
    private final dagger.internal.Provider fifthProvider;
    private final dagger.internal.Provider sixthProvider;
    private final dagger.internal.Provider seventhProvider;
    private final dagger.internal.Provider eighthProvider;
    private final dagger.internal.Provider ninthProvider;
    private final dagger.internal.Provider tenthProvider;

    /**
     * Stores the providers only; no dependency is resolved until get() runs.
     */
    public TenArgFactory(
            dagger.internal.Provider firstProvider,
            dagger.internal.Provider secondProvider,
            dagger.internal.Provider thirdProvider,
            dagger.internal.Provider fourthProvider,
            dagger.internal.Provider fifthProvider,
            dagger.internal.Provider sixthProvider,
            dagger.internal.Provider seventhProvider,
            dagger.internal.Provider eighthProvider,
            dagger.internal.Provider ninthProvider,
            dagger.internal.Provider tenthProvider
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

    /**
     * Static form of the constructor with the same positional contract.
     */
    public static TenArgFactory create(
            dagger.internal.Provider firstProvider,
            dagger.internal.Provider secondProvider,
            dagger.internal.Provider thirdProvider,
            dagger.internal.Provider fourthProvider,
            dagger.internal.Provider fifthProvider,
            dagger.internal.Provider sixthProvider,
            dagger.internal.Provider seventhProvider,
            dagger.internal.Provider eighthProvider,
            dagger.internal.Provider ninthProvider,
            dagger.internal.Provider tenthProvider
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
     * Builds a router directly from resolved objects. This parameter order must stay identical to
     * get() and to the BottomSheetRouter constructor, since the two
     * LocationSelectionBottomSheetContent parameters differ only by position.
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
        // Passes every argument through unchanged, including any null that the casts in get() let
        // through.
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
