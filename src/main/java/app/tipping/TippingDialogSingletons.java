/*
 * Holds one composable lambda instance for the tipping dialog content. It is created once at class
 * load with key 168438689, and getContentLambda() returns it unchanged.
 */
package app.tipping;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class TippingDialogSingletons {
    public static final TippingDialogSingletons INSTANCE = new TippingDialogSingletons();

    private static Function2 contentLambda = ComposableLambdaKt.composableLambdaInstance(168438689, false, TippingDialogContentLambda.INSTANCE);

    public final Function2 getContentLambda() {
        return contentLambda;
    }
}
