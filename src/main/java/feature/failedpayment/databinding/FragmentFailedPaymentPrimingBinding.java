/*
 * Gives typed access to the failed payment priming layout's title text and button. The layout is
 * either inflated here or bound to a root that already exists, and both paths end in bind().
 */
package feature.failedpayment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;

/** View binding of res/layout/fragment_failed_payment_priming.xml (written by hand). */
public final class FragmentFailedPaymentPrimingBinding implements ViewBinding {
    private final View root;
    public final TextView titleView;
    public final Button button;

    private FragmentFailedPaymentPrimingBinding(View root, TextView titleView, Button button) {
        this.root = root;
        this.titleView = titleView;
        this.button = button;
    }

    public static FragmentFailedPaymentPrimingBinding bind(View root) {
        // The views are looked up by id without a check, so a layout that lacks an id leaves that
        // field null.
        return new FragmentFailedPaymentPrimingBinding(root, root.findViewById(R.id.titleView), root.findViewById(R.id.button));
    }

    public static FragmentFailedPaymentPrimingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated with attach set to false, so parent only supplies the layout
        // params. It is added to parent afterwards only when attachToParent is true, and parent
        // must be non-null in that case.
        View root = inflater.inflate(R.layout.fragment_failed_payment_priming, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        // This is the root that was passed to bind(), either inflated here or supplied by the
        // caller.
        return root;
    }
}
