/*
 * Holds the ride dialog layout's root with its title and message views. inflate() looks both up by
 * id right after inflating; unlike the other bindings there is no bind() for an existing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;

/** View binding of res/layout/ride_dialog.xml (written by hand). */
public final class RideDialogBinding implements ViewBinding {
    private final View root;
    public final TextView title;
    public final TextView message;

    private RideDialogBinding(View root, TextView title, TextView message) {
        this.root = root;
        this.title = title;
        this.message = message;
    }

    public static RideDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The caller's attachToParent goes straight to the inflater, and the view it returns
        // becomes the root the lookups search.
        View root = inflater.inflate(R.layout.ride_dialog, parent, attachToParent);
        return new RideDialogBinding(root, root.findViewById(R.id.title), root.findViewById(R.id.message));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
