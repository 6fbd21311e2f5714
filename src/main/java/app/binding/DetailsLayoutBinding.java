/*
 * Holds typed references to the button, title text and icon of the details layout, whose root is a
 * ConstraintLayout. Instances come only from bind, which inflate calls after inflating the layout.
 * bind looks up each child by ID in turn and fails with a NullPointerException that names the
 * first ID it cannot find.
 */
package app.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormeria.passenger.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class DetailsLayoutBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Button button;

  @NonNull public final TextView titleView;

  @NonNull public final ImageView iconView;

  private DetailsLayoutBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Button button,
      @NonNull TextView titleView,
      @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.button = button;
    this.titleView = titleView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent set to false, so the parent only supplies layout
    // parameters. Attaching happens on the next lines, and only when the caller asks for it.
    View root = inflater.inflate(R.layout.details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last ID tried, so after a break out of the labeled block it names the missing
    // view. For example, if button is found but titleView is not, the message names titleView.
    int id;
    missingId:
    {
      id = R.id.button;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      return new DetailsLayoutBinding((ConstraintLayout) rootView, button, titleView, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
