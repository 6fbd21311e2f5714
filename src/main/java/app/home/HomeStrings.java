/*
 * Holds ten static int identifiers for home text, one per named field; no code in this class
 * reads, checks or changes them.
 */
package app.home;

public abstract class HomeStrings {
    public static int homeTitle = 2132017945;

    public static int homeSubtitle = 2132017946;

    public static int homeEmptyMessage = 2132017947;

    public static int homeRetryLabel = 2132017950;

    public static int homeErrorTitle = 2132018475;

    public static int homeErrorMessage = 2132018476;

    public static int homeLoading = 2132018477;

    public static int homeRefresh = 2132018478;

    public static int homeDismiss = 2132018479;

    public static int homeConfirm = 2132018482;
}
