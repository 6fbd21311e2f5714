/*
 * Supplies a stateless singleton bottom-sheet content for the loading state. bind falls back to
 * the interface default, and getContent always hands back one shared composable lambda taken from
 * LoadingComposables.
 */
package ride.creation.bottomsheet;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function2;

import sheet.BottomSheetContent;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class LoadingBottomSheet implements BottomSheetContent {
    public static final LoadingBottomSheet INSTANCE = new LoadingBottomSheet();
    /**
     * Read once when the class initialises, so every getContent call returns this same lambda
     * object.
     */
    private static final Function2 lambda = LoadingComposables.INSTANCE.getLambda();

    private LoadingBottomSheet() {
    }

    @Override // sheet.BottomSheetContent
    public void bind(Fragment fragment, CompositeDisposable compositeDisposable) {
        // Uses the interface's default implementation.
        BottomSheetContent.DefaultImpls.bind(this, fragment, compositeDisposable);
    }

    @Override // sheet.BottomSheetContent
    public Function2 getContent() {
        return lambda;
    }
}
