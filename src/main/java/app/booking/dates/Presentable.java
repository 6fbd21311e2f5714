package app.booking.dates;

import app.observable.Observable;

public interface Presentable {
    /**
     * Raw Observable; the compiler does not enforce the presentation type.
     */
    Observable presentation();
}
