/*
 * Controller contract for a screen whose session is a Flow of RideOptionsViewState: a scope
 * Observable, lifecycle callbacks, an event hook taking a RideOption, and methods to show items,
 * messages and loading.
 */
package app.booking.dates;

import app.booking2.RideOption;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import io.reactivex.rxjava3.core.Observable;

public interface ScreenController2 {
    Observable getScope();

    Flow<RideOptionsViewState> getSession();

    void hideLoading();

    void onEvent(RideOption rideOption, Object obj);

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void showItems(List list);

    void showLoading();

    void showMessage(String str);
}
