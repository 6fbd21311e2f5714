/*
 * Draws one icon as a Compose function that ProductSelectionComposables wraps as a shared lambda.
 * content skips when the flags and composer allow it. Otherwise it loads the painter for
 * FieldUtils.icon and passes it to IconBridge.Icon between optional trace markers. invoke adapts
 * the Function2 call and returns Unit.
 */
package ride.creation.bottomsheet;

import androidx.compose.ui.res.PainterResources_androidKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.di.FieldUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ProductSelectionIcon implements Function2 {
    public static final ProductSelectionIcon INSTANCE = new ProductSelectionIcon();

    ProductSelectionIcon() {
    }

    public final void content(Composer composer, int i) {
        // Skips only when the low two flag bits equal 2 and the composer is skipping; for example
        // i = 2 may skip, but i = 3 always draws.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Start and end markers sit behind the same ComposerKt.isTraceInProgress() check so they always pair up. The key
        // matches ProductSelectionComposables.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-804139175, i, -1, "com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.ComposableSingletons$ProductSelectionContentKt.lambda$-804139175.<anonymous> (ProductSelectionContent.kt:75)");
        }
        // The painter is resolved through the composer on every pass that is not skipped, then
        // drawn with a null second argument and flags 48.
        IconBridge.Icon(PainterResources_androidKt.painterResource(FieldUtils.icon, composer, 0), null, composer, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // The second argument must be a Number, whose int value becomes the flags; any other type
        // throws ClassCastException.
        content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
