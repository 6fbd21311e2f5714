/*
 * Defines the station schedule view model: tab selection, refresh, a StateFlow of
 * StationsViewState and a navigation Flow of UiText.
 */
package app.page;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

public abstract class ScheduleViewModel extends StationsViewModel {
    public abstract void selectTab(int index);

    public abstract void refresh();

    public abstract StateFlow<StationsViewState> getState();
    public abstract Flow<text.UiText> getNavigator();

}
