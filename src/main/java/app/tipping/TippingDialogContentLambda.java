/*
 * Singleton Compose lambda body, run through Function2 with a Composer and a change mask. It
 * renders one element built from the credit string resource.
 */
package app.tipping;

import P.v0_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import common.CommonStringIds;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class TippingDialogContentLambda implements Function2 {
    public static final TippingDialogContentLambda INSTANCE = new TippingDialogContentLambda();

    TippingDialogContentLambda() {
    }

    public final void render(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2 and composer.h() is true, J() is called and
        // rendering is bypassed.
        if (($changed & 3) == 2 && $composer.h()) {
            $composer.J();
            return;
        }
        if (ComposerKt.H()) {
            // The key 168438689 matches the one used to register this lambda in
            // TippingDialogSingletons.
            ComposerKt.traceEventStart(168438689, $changed, -1, "com.dormeria.feature.ride.status.tipping.ComposableSingletons$TippingDialogContentKt.lambda$168438689.<anonymous> (TippingDialogContent.kt:101)");
        }
        v0_2.b(T.f_2.a(Q.a_2.a.a()), P0.h_2.a(CommonStringIds.stringCredit, $composer, 0), null, 0L, $composer, 0, 12);
        if (ComposerKt.H()) {
            ComposerKt.O();
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Unboxes the change mask from its Number argument and returns Unit, as Function2
        // requires.
        render((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
