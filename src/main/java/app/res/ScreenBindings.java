/*
 * Defines what the ride status screen receives. RxJava Completables, Observables and one Single
 * carry state, map data and one-shot events, while two Kotlin Flows carry dialog and unlock data.
 * The getter names do not match what the getters emit, so go by the return types.
 */
package app.res;

import api.product.mapping.RatingArgs;
import api.product.mapping.Station;
import app.ride.DetailsMode;
import app.ride2.CancellationNote;
import app.ride2.Header;
import com.dormeria.lib.vehicleposition.observer.VehiclePosition;
import com.google.android.gms.maps.model.LatLng;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import java.util.List;
import java.util.Optional;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import rideinfo.WebPageData;
import text.UiText;

/**
 * The getters are the ride status screen's streams (RideStatusFragment reads each under the
 * screen's name for it). The void methods act on the screen directly and return nothing to check.
 */
public interface ScreenBindings {

    /**
     * A Completable only signals completion or an error; it carries no value.
     */
    Completable getHeader();

    Completable getFooter();

    Observable<String> getTitleView();

    Observable<TicketData> getIconView();

    Observable<UiText> getSubtitleView();

    /**
     * Despite the name, this stream emits map coordinates, not a view.
     */
    Observable<LatLng> getButtonView();

    Observable<Pair<Station, Boolean>> getImageView();

    /**
     * A Unit stream carries bare events, where only the fact of an emission matters.
     */
    Observable<Unit> getLabelView();

    /**
     * Optional lets the stream say "nothing" explicitly, since RxJava 3 streams cannot emit null.
     */
    Observable<Optional<CancellationNote>> getDividerView();

    Observable<Boolean> getBadgeView();

    void showLoading();

    Observable<Boolean> getCheckboxView();

    void hideLoading();

    Observable<Boolean> getProgressView();

    void clear();

    Observable<Unit> getContainerView();

    void refresh();

    void dismiss();

    Observable<UiText> getListView();

    Observable<Pair<VehiclePosition, Boolean>> getEmptyView();

    void showMessage(String message);

    void showError(String message);

    void navigateBack();

    Observable<DetailsMode> getSearchView();

    Observable<List<String>> getHintView();

    Observable<Optional<WebPageData>> getAvatarView();

    void bindViews();

    Observable<Boolean> getMenuView();

    /**
     * A Single emits exactly one RatingArgs or an error, then ends.
     */
    Single<RatingArgs> getAdapter();

    Observable<Boolean> getSwitchView();

    Observable<List<RideStatusActions>> getSpinnerView();

    void scrollToTop();

    void expand();

    Observable<Header> getCloseView();

    Observable<Unit> getMoreView();

    void collapse();

    /**
     * Unlike the Rx streams, a Flow is collected from inside a coroutine.
     */
    Flow<model.RideDialogData> getRouter();

    /**
     * The Triple carries an untyped list followed by two strings.
     */
    Observable<Triple<List<?>, String, String>> getTabView();

    Flow<app.ride.UnlockState> getNavHost();

    void reset();

    Observable<VehiclePosition> getRootView();

    Observable<List<LatLng>> getFabView();

    Observable<Object> getSheetView();

    void startAnimation();

    void stopFollowing();

    Observable<Unit> getFooterView();

    Observable<UiText> getMessageView();
}
