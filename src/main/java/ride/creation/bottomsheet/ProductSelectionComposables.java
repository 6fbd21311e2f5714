/*
 * Holds the one composable lambda that wraps ProductSelectionIcon, shared through a singleton.
 */
package ride.creation.bottomsheet;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ProductSelectionComposables {
    public static final ProductSelectionComposables INSTANCE = new ProductSelectionComposables();
    /**
     * Created once when the class loads, under key -804139175, so every getLambda call returns
     * this same wrapper.
     */
    private static Function2 lambda = ComposableLambdaKt.composableLambdaInstance(-804139175, false, ProductSelectionIcon.INSTANCE);

    public final Function2 getLambda() {
        return lambda;
    }
}
