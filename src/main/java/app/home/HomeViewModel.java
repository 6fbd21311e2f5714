/*
 * Defines the home view model contract: refresh, a loading toggle, a StateFlow of Object for state
 * and a navigation Flow, all left to subclasses.
 */
package app.home;

import androidx.lifecycle.ViewModel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

public abstract class HomeViewModel extends ViewModel {
    public abstract void refresh();

    public abstract StateFlow<Object> getState();
    public abstract void setLoading(boolean isLoading);

    public abstract Flow<Object> getNavigator();
}
