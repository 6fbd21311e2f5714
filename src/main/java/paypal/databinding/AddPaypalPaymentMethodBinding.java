package paypal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;

/** View binding of res/layout/add_paypal_payment_method.xml (written by hand). */
public final class AddPaypalPaymentMethodBinding implements ViewBinding {
    public final ConstraintLayout constraintLayout;
    public final ProgressBar loadingBar;
    public final TextView mainTextView;
    public final Button retryButton;
    public final Button cancelButton;

    private AddPaypalPaymentMethodBinding(ConstraintLayout root) {
        this.constraintLayout = root;
        this.loadingBar = root.findViewById(R.id.loadingBar);
        this.mainTextView = root.findViewById(R.id.mainTextView);
        this.retryButton = root.findViewById(R.id.retryButton);
        this.cancelButton = root.findViewById(R.id.cancelButton);
    }

    public static AddPaypalPaymentMethodBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.add_paypal_payment_method, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AddPaypalPaymentMethodBinding((ConstraintLayout) root);
    }

    @Override
    public View getRoot() {
        return constraintLayout;
    }
}
