/*
 * Integer resource identifiers for ten screen texts: title, subtitle, cancel, helper, error, hint,
 * empty, loading, confirm and retry.
 */
package app.screen;

public abstract class StringResIds {

    public static int titleText = 2131427407;

    public static int subtitleText = 2131427427;

    public static int cancelText = 2131427757;

    public static int helperText = 2131428236;

    public static int errorText = 2131427476;

    public static int hintText = 2131428182;

    public static int emptyText = 2131427554;

    public static int loadingText = 2131427691;

    public static int confirmText = 2131428047;

    public static int retryText = 2131427755;
}
