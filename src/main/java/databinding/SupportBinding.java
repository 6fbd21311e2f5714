/*
 * Wraps the support layout. inflate() builds it with no parent, and the constructor looks up the
 * toolbar and the action list once, nesting them as details.appBar.toolbar and details.actions.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;

/** View binding of res/layout/support.xml (written by hand): the details' app bar and the list of actions. */
public final class SupportBinding implements ViewBinding {
    private final LinearLayout root;
    public final Details details;

    private SupportBinding(LinearLayout root) {
        this.root = root;
        // The toolbar is wrapped in AppBar before Details is built, because Details takes it as
        // its app bar.
        this.details = new Details(new AppBar(root.findViewById(R.id.supportToolbar)), root.findViewById(R.id.supportActions));
    }

    public static SupportBinding inflate(LayoutInflater inflater) {
        // Throws ClassCastException unless the layout's root is a LinearLayout.
        return new SupportBinding((LinearLayout) inflater.inflate(R.layout.support, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static final class Details {
        public final AppBar appBar;
        public final LinearLayout actions;

        /**
         * Package-private, so only SupportBinding creates it.
         */
        Details(AppBar appBar, LinearLayout actions) {
            this.appBar = appBar;
            this.actions = actions;
        }
    }

    public static final class AppBar {
        public final Toolbar toolbar;

        AppBar(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }
}
