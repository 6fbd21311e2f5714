/*
 * Builds ProductSelectionPresenter instances for Dagger from ten providers. get() reads the
 * providers first through tenth and casts each value to the type of the matching createInstance
 * parameter. createInstance hands the values on to the presenter constructor in the same order. No
 * instance is cached, so every get() produces a new presenter with freshly requested dependencies.
 */
package app.booking.dates;

import product.GenerateProductAreaMapMarkersAction;
import product.GetSelectedProductAction;
import product.ProductSelectionEventSender;

import app.booking3.AreaSource;
import app.booking3.ListFilter;
import app.booking3.SuspendProductAction;
import app.booking3.SuspendStringLookup;

import app.event.SnackbarEventQueue;

public final class ProductSelectionPresenterFactory implements dagger.internal.Factory {
    /**
     * The first provider supplies the String passed as areaId. A cast to String cannot tell which
     * string was meant, so only the wiring decides that the right one arrives here.
     */
    private final dagger.internal.Provider firstProvider;
    private final dagger.internal.Provider secondProvider;
    private final dagger.internal.Provider thirdProvider;
    private final dagger.internal.Provider fourthProvider;
    private final dagger.internal.Provider fifthProvider;
    private final dagger.internal.Provider sixthProvider;
    private final dagger.internal.Provider seventhProvider;
    private final dagger.internal.Provider eighthProvider;
    private final dagger.internal.Provider ninthProvider;
    private final dagger.internal.Provider tenthProvider;

    /**
     * Stores the ten providers without calling them; no dependency is resolved until get() runs.
     */
    public ProductSelectionPresenterFactory(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider, dagger.internal.Provider thirdProvider, dagger.internal.Provider fourthProvider, dagger.internal.Provider fifthProvider, dagger.internal.Provider sixthProvider, dagger.internal.Provider seventhProvider, dagger.internal.Provider eighthProvider, dagger.internal.Provider ninthProvider, dagger.internal.Provider tenthProvider) {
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
     * Static counterpart of the constructor, taking the providers in the same positional order.
     */
    public static ProductSelectionPresenterFactory create(dagger.internal.Provider firstProvider, dagger.internal.Provider secondProvider, dagger.internal.Provider thirdProvider, dagger.internal.Provider fourthProvider, dagger.internal.Provider fifthProvider, dagger.internal.Provider sixthProvider, dagger.internal.Provider seventhProvider, dagger.internal.Provider eighthProvider, dagger.internal.Provider ninthProvider, dagger.internal.Provider tenthProvider) {
        return new ProductSelectionPresenterFactory(firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, eighthProvider, ninthProvider, tenthProvider);
    }

    /**
     * Direct construction without providers. The parameter order must match both get() and the
     * ProductSelectionPresenter constructor, because the raw providers carry no type that would
     * catch a swapped position before a cast fails.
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

    /**
     * Arguments are evaluated left to right, so providers are called first to tenth, and a
     * ClassCastException on one cast stops the later providers from being called.
     */
    @Override
    public ProductSelectionPresenter get() {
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
