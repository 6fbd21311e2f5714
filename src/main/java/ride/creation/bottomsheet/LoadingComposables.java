/*
 * Holds the one composable lambda that wraps LoadingContent, shared through a singleton.
 */
package ride.creation.bottomsheet;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class LoadingComposables {
    public static final LoadingComposables INSTANCE = new LoadingComposables();
    /**
     * Created once when the class loads, under key 547838320, so getLambda never builds a new
     * wrapper.
     */
    private static Function2 lambda = ComposableLambdaKt.composableLambdaInstance(547838320, false, LoadingContent.INSTANCE);

    public final Function2 getLambda() {
        return lambda;
    }
}
