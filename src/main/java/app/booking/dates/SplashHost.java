package app.booking.dates;

import ui.Observable;

/**
 * Single accessor; the splash is exposed only as an Observable.
 */
public interface SplashHost {
    Observable getSplash();
}
