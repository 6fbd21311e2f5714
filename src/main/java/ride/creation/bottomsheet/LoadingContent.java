/*
 * Renders the loading sheet's Compose body; LoadingComposables wraps this singleton. content
 * either skips when the composer allows it or draws LoadingSheetBody between optional trace
 * markers. invoke adapts the generic two-argument Function2 call to content.
 */
package ride.creation.bottomsheet;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class LoadingContent implements Function2 {
    public static final LoadingContent INSTANCE = new LoadingContent();

    LoadingContent() {
    }

    public final void content(Composer composer, int i) {
        // Skips only when both hold: the low two flag bits equal 2 (i = 6 gives 6 & 3 = 2) and the
        // composer reports skipping; i = 7 gives 3, so it always renders.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Start and end markers share the same ComposerKt.isTraceInProgress() guard so they always pair up. The key
        // matches LoadingComposables.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(547838320, i, -1, "com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.ComposableSingletons$LoadingBottomSheetContentKt.lambda$547838320.<anonymous> (LoadingBottomSheetContent.kt:8)");
        }
        LoadingSheetBody.render(composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // The second argument must be a Number, whose int value becomes the flags; anything else
        // throws ClassCastException.
        content((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
