/*
 * Hands out the station schedule view model; PageComponent implements it.
 */
package app.page;

public interface PageViewModelProvider {
    ScheduleViewModel getViewModel();
}
