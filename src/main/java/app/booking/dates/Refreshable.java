/*
 * Contract for anything that can be asked to refresh itself.
 */
package app.booking.dates;

public interface Refreshable {
    void refresh();
}
