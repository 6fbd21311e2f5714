/*
 * Gives typed access to the main activity layout's drawer, coordinator and navigation views.
 * inflate() builds the view tree without a parent and hands it to bind(), which looks up the
 * children once by id and keeps them in final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.dormeria.passenger.R;
import com.google.android.material.navigation.NavigationView;

/** View binding of res/layout/activity_main.xml (written by hand). */
public final class ActivityMainBinding implements ViewBinding {
    private final DrawerLayout root;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout rootCoordinatorLayout;
    public final NavigationView navigationView;

    private ActivityMainBinding(DrawerLayout root, CoordinatorLayout rootCoordinatorLayout, NavigationView navigationView) {
        this.root = root;
        // The root is also exposed as drawerLayout, so both fields hold the same view.
        this.drawerLayout = root;
        this.rootCoordinatorLayout = rootCoordinatorLayout;
        this.navigationView = navigationView;
    }

    public static ActivityMainBinding bind(View root) {
        // The cast throws ClassCastException unless the layout's root is a DrawerLayout; an id
        // that is not found leaves its field null.
        return new ActivityMainBinding((DrawerLayout) root, root.findViewById(R.id.rootCoordinatorLayout), root.findViewById(R.id.navigationView));
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    @Override
    public DrawerLayout getRoot() {
        return root;
    }
}
