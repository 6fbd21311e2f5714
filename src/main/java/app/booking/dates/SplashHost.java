/*
 * Contract exposing an Observable splash stream to its host.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface SplashHost {
    Observable getSplash();
}
