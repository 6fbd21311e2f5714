/*
 * Binds the views of the form layout to typed fields, so callers can reach the header and footer
 * texts, the name, email and phone inputs with their layouts, the scroll container and an included
 * sub-layout without repeated lookups. inflate creates the layout and hands its root to bind; bind
 * can also be called on an existing view tree. bind looks up ten required children in a fixed
 * order. It builds the binding only when every lookup succeeds, and otherwise throws naming the
 * first missing ID.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import payment.R;

import ui.common.IncludedLayoutBinding;

public final class FormBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final IncludedLayoutBinding includedBinding;
    public final TextView headerText;
    public final TextInputEditText nameInput;
    public final TextInputLayout nameLayout;
    public final TextInputEditText emailInput;
    public final TextInputLayout emailLayout;
    public final TextView footerText;
    public final TextInputEditText phoneInput;
    public final TextInputLayout phoneLayout;
    public final NestedScrollView scrollView;

    private FormBinding(ConstraintLayout root, IncludedLayoutBinding includedBinding, TextView headerText,
            TextInputEditText nameInput, TextInputLayout nameLayout, TextInputEditText emailInput,
            TextInputLayout emailLayout, TextView footerText, TextInputEditText phoneInput,
            TextInputLayout phoneLayout, NestedScrollView scrollView) {
        this.root = root;
        this.includedBinding = includedBinding;
        this.headerText = headerText;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.footerText = footerText;
        this.phoneInput = phoneInput;
        this.phoneLayout = phoneLayout;
        this.scrollView = scrollView;
    }

    public static FormBinding bind(View rootView) {
        View viewIncludedLayout;
        // id always holds the ID of the latest lookup, so after a failed lookup it names the view
        // that was missing.
        int id;
        id = R.id.includedLayout;
        viewIncludedLayout = ViewBindings.findChildViewById(rootView, id);
        if (viewIncludedLayout != null) {
            // The included layout gets its own binding as soon as it is found. If a later lookup
            // fails, that binding is discarded along with the rest.
            IncludedLayoutBinding includedBinding = IncludedLayoutBinding.bind(viewIncludedLayout);
            id = R.id.header;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText != null) {
                id = R.id.nameInput;
                TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
                if (nameInput != null) {
                    id = R.id.nameLayout;
                    TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
                    if (nameLayout != null) {
                        id = R.id.emailInput;
                        TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
                        if (emailInput != null) {
                            id = R.id.emailLayout;
                            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
                            if (emailLayout != null) {
                                id = R.id.footer;
                                TextView footerText = ViewBindings.findChildViewById(rootView, id);
                                if (footerText != null) {
                                    id = R.id.phoneInput;
                                    TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
                                    if (phoneInput != null) {
                                        id = R.id.phoneLayout;
                                        TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (phoneLayout != null) {
                                            id = R.id.scrollView;
                                            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                            if (scrollView != null) {
                                                // The root is cast to ConstraintLayout. A root of
                                                // another type fails with ClassCastException even
                                                // when every child was found.
                                                return new FormBinding((ConstraintLayout) rootView, includedBinding,
                                                        headerText, nameInput, nameLayout, emailInput, emailLayout,
                                                        footerText, phoneInput, phoneLayout, scrollView);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
        // resource name, so the message is readable; for example, a missing phone layout is
        // reported by its name, not its number.
        String string = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(string));
    }

    public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets the inflater use parent for layout parameters
        // without adding the view yet.
        View root = inflater.inflate(R.layout.form, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView fails.
            parent.addView(root);
        }
        // Binding runs after the optional attach, so if a required view is missing, the exception
        // comes after the view has already been added to parent.
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
