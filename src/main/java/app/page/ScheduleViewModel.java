package app.page;

import androidx.lifecycle.j0_2;
import lj.P_2;

public abstract class ScheduleViewModel extends j0_2 {
    /**
     * Takes a tab position as a plain int; this signature sets no range for it.
     */
    public abstract void selectTab(int index);

    public abstract void refresh();

    public abstract P_2 getState();
    public abstract lj.g_2 getNavigator();

}
