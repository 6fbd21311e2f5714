/*
 * Hands out the home view model; HomeComponent's built instance implements it.
 */
package app.home;

public interface HomeComponentProvider {
    HomeViewModel getViewModel();
}
