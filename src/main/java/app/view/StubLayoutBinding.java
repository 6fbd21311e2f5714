/*
 * Binds the stub layout: an included sub-layout, a ViewStub and a title TextView, all looked up
 * under a ConstraintLayout root. inflate creates the layout and passes its root to bind. bind
 * checks the three children in a fixed order and throws naming the first one it cannot find.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import payment.R;

import ui.common.IncludedLayoutBinding;

public final class StubLayoutBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final IncludedLayoutBinding contentBinding;
    public final ViewStub stub;
    public final TextView titleView;

    private StubLayoutBinding(ConstraintLayout root, IncludedLayoutBinding contentBinding, ViewStub stub,
            TextView titleView) {
        this.root = root;
        this.contentBinding = contentBinding;
        this.stub = stub;
        this.titleView = titleView;
    }

    public static StubLayoutBinding bind(View rootView) {
        View viewIncludedLayout;
        int id;
        id = R.id.includedLayout;
        // id is updated before each lookup, so on failure it names the view that was not found.
        viewIncludedLayout = ViewBindings.findChildViewById(rootView, id);
        if (viewIncludedLayout != null) {
            // The included child is bound right away, before the stub and title are checked.
            IncludedLayoutBinding contentBinding = IncludedLayoutBinding.bind(viewIncludedLayout);
            id = R.id.stub;
            // The ViewStub is exposed as it is; the binding does not inflate it.
            ViewStub stub = ViewBindings.findChildViewById(rootView, id);
            if (stub != null) {
                id = R.id.title;
                TextView titleView = ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    // A root that is not a ConstraintLayout fails at this cast with
                    // ClassCastException.
                    return new StubLayoutBinding((ConstraintLayout) rootView, contentBinding,
                            stub, titleView);
                }
            }
        }
        // Only reached after a null lookup. The message carries the resource name of the missing
        // ID, not its number.
        String string = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(string));
    }

    public static StubLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added to parent below only when attachToParent is
        // true, in which case parent must not be null.
        View root = inflater.inflate(R.layout.stub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
