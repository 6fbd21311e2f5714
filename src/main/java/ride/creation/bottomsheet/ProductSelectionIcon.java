package ride.creation.bottomsheet;

import P.v0_2;

import P0.d_2;

import Y.l_2;
import Y.o_2;

import app.di.FieldUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ProductSelectionIcon implements Function2 {
    public static final ProductSelectionIcon INSTANCE = new ProductSelectionIcon();

    ProductSelectionIcon() {
    }

    public final void content(l_2 composer, int i) {
        if ((i & 3) == 2 && composer.h()) {
            composer.J();
            return;
        }
        // Start and end markers sit behind the same o_2.H() check so they always pair up. The key
        // matches ProductSelectionComposables.
        if (o_2.H()) {
            o_2.P(-804139175, i, -1, "com.dormeria.feature.ride.creation.fragment.bottomsheetcontent.ComposableSingletons$ProductSelectionContentKt.lambda$-804139175.<anonymous> (ProductSelectionContent.kt:75)");
        }
        v0_2.a(d_2.c(FieldUtils.icon, composer, 0), null, null, 0L, composer, 48, 12);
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
