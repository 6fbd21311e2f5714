/*
 * Holds the permission screen's root and its continue and suppress buttons. inflate() builds the
 * view, adds it to the parent when asked, then bind() finds both buttons by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;

/** View binding of res/layout/fragment_permission.xml (written by hand). */
public final class FragmentPermissionBinding implements ViewBinding {
    private final View root;
    public final Button continueButton;
    public final Button suppressButton;

    private FragmentPermissionBinding(View root, Button continueButton, Button suppressButton) {
        this.root = root;
        this.continueButton = continueButton;
        this.suppressButton = suppressButton;
    }

    public static FragmentPermissionBinding bind(View root) {
        return new FragmentPermissionBinding(root, root.findViewById(R.id.continueButton), root.findViewById(R.id.suppressButton));
    }

    public static FragmentPermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets its layout params; attaching is left to the
        // step below, so the view handed to bind() is the inflated root.
        View root = inflater.inflate(R.layout.fragment_permission, parent, false);
        if (attachToParent) {
            // With attachToParent true the parent must not be null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
