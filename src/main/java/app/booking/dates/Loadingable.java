/*
 * Contract for showing and hiding a loading indicator.
 */
package app.booking.dates;

public interface Loadingable {
    void hideLoading();

    void showLoading();
}
