/*
 * Streams pairs of a vehicle position and a boolean flag as an RxJava Observable.
 */
package app.ride;

import io.reactivex.rxjava3.core.Observable;

public interface ToastHost {
  Observable<kotlin.Pair<com.dormeria.lib.vehicleposition.observer.VehiclePosition, Boolean>> getEmptyView();
}
