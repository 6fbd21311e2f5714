package app.booking.dates;

import product.GenerateProductAreaMapMarkersAction;
import product.GetSelectedProductAction;
import product.ProductSelectionEventSender;

import app.booking3.AreaSource;
import app.booking3.ListFilter;
import app.booking3.SuspendProductAction;
import app.booking3.SuspendStringLookup;

import app.event.SnackbarEventQueue;

/**
 * Creates a new ProductSelectionPresenter per get(). The ten untyped providers must follow
 * createInstance's order.
 */
public final class ProductSelectionPresenterFactory implements di.Factory {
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

    public ProductSelectionPresenterFactory(di.Provider firstProvider, di.Provider secondProvider, di.Provider thirdProvider, di.Provider fourthProvider, di.Provider fifthProvider, di.Provider sixthProvider, di.Provider seventhProvider, di.Provider eighthProvider, di.Provider ninthProvider, di.Provider tenthProvider) {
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

    public static ProductSelectionPresenterFactory create(di.Provider firstProvider, di.Provider secondProvider, di.Provider thirdProvider, di.Provider fourthProvider, di.Provider fifthProvider, di.Provider sixthProvider, di.Provider seventhProvider, di.Provider eighthProvider, di.Provider ninthProvider, di.Provider tenthProvider) {
        return new ProductSelectionPresenterFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider, tenthProvider);
    }

    /**
     * areaId comes first and is a plain String. Nothing here checks it for null or empty; it is
     * passed through unchanged.
     */
    public static ProductSelectionPresenter createInstance(
            String areaId,
            de.halfbit.knot3.CompositeKnot knot,
            GetSelectedProductAction getSelectedProductAction,
            SuspendProductAction suspendProductAction,
            SuspendStringLookup suspendStringLookup,
            ProductSelectionEventSender productSelectionEventSender,
            GenerateProductAreaMapMarkersAction generateProductAreaMapMarkersAction,
            ListFilter listFilter,
            AreaSource areaSource,
            SnackbarEventQueue snackbarEventQueue
    ) {
        return new ProductSelectionPresenter(
                areaId,
                knot,
                getSelectedProductAction,
                suspendProductAction,
                suspendStringLookup,
                productSelectionEventSender,
                generateProductAreaMapMarkersAction,
                listFilter,
                areaSource,
                snackbarEventQueue
        );
    }

    @Override
    public ProductSelectionPresenter get() {
        // The first provider must yield a String, or the cast throws ClassCastException. Providers
        // are queried in order, so a failure skips the later ones.
        return createInstance(
                (String) firstProvider.get(),
                (de.halfbit.knot3.CompositeKnot) secondProvider.get(),
                (GetSelectedProductAction) thirdProvider.get(),
                (SuspendProductAction) fourthProvider.get(),
                (SuspendStringLookup) fifthProvider.get(),
                (ProductSelectionEventSender) sixthProvider.get(),
                (GenerateProductAreaMapMarkersAction) seventhProvider.get(),
                (ListFilter) eighthProvider.get(),
                (AreaSource) ninthProvider.get(),
                (SnackbarEventQueue) tenthProvider.get()
        );
    }
}
