/*
 * Contract exposing primary and secondary Observable streams and a refresh trigger.
 */
package app.booking.dates;

import io.reactivex.rxjava3.core.Observable;

public interface ActionScreens {
    Observable getPrimary();
    Observable getSecondary();
    void refresh();
}
