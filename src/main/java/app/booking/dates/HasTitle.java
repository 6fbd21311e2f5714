package app.booking.dates;

import ui.Observable;

/**
 * The title is exposed only as an Observable, through title().
 */
public interface HasTitle {
    Observable title();
}
