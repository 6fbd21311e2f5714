/*
 * Holds eight static int identifiers for page text, one per named field; nothing here reads or
 * changes them.
 */
package app.page;

public abstract class PageStrings {
    public static int pageTitle = 2132018118;

    public static int pageSubtitle = 2132018119;

    public static int pageEmptyMessage = 2132018120;

    public static int pageRetryLabel = 2132018121;

    public static int pageErrorTitle = 2132018123;

    public static int pageErrorMessage = 2132018124;

    public static int pageLoading = 2132018125;

    public static int pageRefresh = 2132018126;
}
