package app.home;

import androidx.lifecycle.j0_2;
import lj.P_2;

public abstract class HomeViewModel extends j0_2 {
    public abstract void refresh();

    public abstract P_2 getState();
    /**
     * Sets the loading flag directly, separately from refresh.
     */
    public abstract void setLoading(boolean isLoading);

    public abstract lj.g_2 getNavigator();
}
