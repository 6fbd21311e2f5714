package ui.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** View binding of res/layout/included_layout.xml (written by hand); callers use only its root. */
public final class IncludedLayoutBinding implements ViewBinding {
    private final View root;

    private IncludedLayoutBinding(View root) {
        this.root = root;
    }

    public static IncludedLayoutBinding bind(View rootView) {
        if (rootView == null) throw new NullPointerException("rootView");
        return new IncludedLayoutBinding(rootView);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
