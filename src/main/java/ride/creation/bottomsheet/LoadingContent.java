package ride.creation.bottomsheet;

import Y.l_2;
import Y.o_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class LoadingContent implements Function2 {
    public static final LoadingContent INSTANCE = new LoadingContent();

    LoadingContent() {
    }

    public final void content(l_2 composer, int i) {
        if ((i & 3) == 2 && composer.h()) {
            composer.J();
            return;
        }
        // Start and end markers share the same o_2.H() guard so they always pair up. The key
        // matches LoadingComposables.
        if (o_2.H()) {
            o_2.P(547838320, i, -1, "com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.ComposableSingletons$LoadingBottomSheetContentKt.lambda$547838320.<anonymous> (LoadingBottomSheetContent.kt:8)");
        }
        LoadingSheetBody.render(composer, 0);
        if (o_2.H()) {
            o_2.O();
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        content((l_2) obj, ((Number) obj2).intValue());
        return Unit.a;
    }
}
