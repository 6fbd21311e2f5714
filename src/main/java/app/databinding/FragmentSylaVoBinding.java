/*
 * Binds the fragment's layout to typed fields by looking up each view by id once, in the
 * constructor. The nested AppBar and Toolbar holders group the app bar's views in the same way.
 * inflate() creates the view tree and hands it to bind(), and getRoot() returns the view the
 * lookups ran on.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** View binding of res/layout/fragment_syla_vo.xml (written by hand). */
public final class FragmentSylaVoBinding implements ViewBinding {
    private final View root;
    public final AppBar appBar;
    public final RecyclerView recyclerView;
    public final ComposeView additionalPassengerPayment;
    public final View bottomSpace;
    public final FloatingActionButton fab;

    /** The app bar: its layout, its toolbar and its progress bar. */
    public static final class AppBar {
        public final AppBarLayout appBarLayout;
        public final Toolbar toolbar;
        public final ProgressBar appProgressBar;

        /**
         * The lookups start at the fragment's root, so each id resolves to its first match
         * anywhere in the layout, not only inside the app bar.
         */
        AppBar(View root) {
            appBarLayout = root.findViewById(R.id.appBarLayout);
            toolbar = new Toolbar(root.findViewById(R.id.toolbar));
            appProgressBar = root.findViewById(R.id.appProgressBar);
        }
    }

    /** The included toolbar. */
    public static final class Toolbar {
        public final androidx.appcompat.widget.Toolbar toolbar;

        Toolbar(androidx.appcompat.widget.Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    private FragmentSylaVoBinding(View root) {
        this.root = root;
        this.appBar = new AppBar(root);
        this.recyclerView = root.findViewById(R.id.recyclerView);
        this.additionalPassengerPayment = root.findViewById(R.id.additionalPassengerPayment);
        this.bottomSpace = root.findViewById(R.id.bottomSpace);
        this.fab = root.findViewById(R.id.fab);
    }

    /**
     * No checks are made here, and findViewById gives null for an id the tree lacks, which leaves
     * that field null.
     */
    public static FragmentSylaVoBinding bind(View root) {
        return new FragmentSylaVoBinding(root);
    }

    public static FragmentSylaVoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build layout params from
        // the parent, and the view is added only in the next step.
        View root = inflater.inflate(R.layout.fragment_syla_vo, parent, false);
        // The parent has to be non-null when attachToParent is true, or the addView call throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
