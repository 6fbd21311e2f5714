/*
 * Wraps an already inflated CardMultilineWidget as a view binding. The root and the public
 * cardWidget field hold the same view object.
 */
package app.view;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.stripe.android.view.CardMultilineWidget;

public final class CardMultilineWidgetBinding implements ViewBinding {
    private final CardMultilineWidget root;

    public final CardMultilineWidget cardWidget;

    private CardMultilineWidgetBinding(CardMultilineWidget root, CardMultilineWidget cardWidget) {
        this.root = root;
        this.cardWidget = cardWidget;
    }

    public static CardMultilineWidgetBinding bind(View rootView) {
        // A null view fails here with a message naming rootView. A non-null view that is not a
        // CardMultilineWidget fails at the cast below with ClassCastException.
        if (rootView == null) throw new NullPointerException("rootView");

        CardMultilineWidget widget = (CardMultilineWidget) rootView;
        return new CardMultilineWidgetBinding(widget, widget);
    }

    @Override
    public CardMultilineWidget getRoot() {
        return root;
    }
}
