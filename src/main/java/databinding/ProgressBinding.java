/*
 * Holds the progress layout's root, its text view and its cancel button. inflate() creates the
 * view, adds it to the parent when asked, and passes it to bind() for the lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;

/** View binding of res/layout/progress.xml (written by hand). */
public final class ProgressBinding implements ViewBinding {
    private final View root;
    public final TextView progressTextView;
    public final Button progressCancelButton;

    private ProgressBinding(View root, TextView progressTextView, Button progressCancelButton) {
        this.root = root;
        this.progressTextView = progressTextView;
        this.progressCancelButton = progressCancelButton;
    }

    public static ProgressBinding bind(View root) {
        // An id missing from the view leaves its field null rather than raising an error.
        return new ProgressBinding(root, root.findViewById(R.id.progressTextView), root.findViewById(R.id.progressCancelButton));
    }

    public static ProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the inflated root is what bind() receives and the parent
        // only supplies layout params.
        View root = inflater.inflate(R.layout.progress, parent, false);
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
