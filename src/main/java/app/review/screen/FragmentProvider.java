/*
 * Creates a new PaymentsFragment instance on every call to create.
 */
package app.review.screen;

public abstract class FragmentProvider {

  public static final androidx.fragment.app.Fragment create() {
    return new PaymentsFragment();
  }
}
