/*
 * Keeps 24 resource ids as static int fields, each taken from the app's R.string entry of the same
 * name. Callers read the fields directly. The values are set in the static block when the class is
 * first initialised, and because the fields are public and not final, any code can overwrite them
 * later.
 */
package app.review.screen;

public abstract class StyleResIds {

  /**
   * Fields are declared alphabetically; the static block assigns them in another order, which has
   * no effect on the values.
   */
  public static int screenBadgeStyle;

  public static int screenButtonStyle;

  public static int screenCardStyle;

  public static int screenChipStyle;

  public static int screenDialogStyle;

  public static int screenDividerStyle;

  public static int screenErrorStyle;

  public static int screenFooterStyle;

  public static int screenHeaderStyle;

  public static int screenHintStyle;

  public static int screenIconStyle;

  public static int screenItemStyle;

  public static int screenLabelStyle;

  public static int screenLinkStyle;

  public static int screenListStyle;

  public static int screenOptionStyle;

  public static int screenProgressStyle;

  public static int screenRatingStyle;

  public static int screenSheetStyle;

  public static int screenSubtitleStyle;

  public static int screenSwitchStyle;

  public static int screenTabStyle;

  public static int screenTitleStyle;

  public static int screenToastStyle;

  static {
    // Runs once, before any read from outside the class returns a value; order does not matter,
    // since each line sets one independent field.
    screenTitleStyle = com.dormeria.passenger.R.string.screenTitleStyle;
    screenSubtitleStyle = com.dormeria.passenger.R.string.screenSubtitleStyle;
    screenButtonStyle = com.dormeria.passenger.R.string.screenButtonStyle;
    screenDividerStyle = com.dormeria.passenger.R.string.screenDividerStyle;
    screenCardStyle = com.dormeria.passenger.R.string.screenCardStyle;
    screenIconStyle = com.dormeria.passenger.R.string.screenIconStyle;
    screenLabelStyle = com.dormeria.passenger.R.string.screenLabelStyle;
    screenHintStyle = com.dormeria.passenger.R.string.screenHintStyle;
    screenErrorStyle = com.dormeria.passenger.R.string.screenErrorStyle;
    screenHeaderStyle = com.dormeria.passenger.R.string.screenHeaderStyle;
    screenFooterStyle = com.dormeria.passenger.R.string.screenFooterStyle;
    screenListStyle = com.dormeria.passenger.R.string.screenListStyle;
    screenItemStyle = com.dormeria.passenger.R.string.screenItemStyle;
    screenBadgeStyle = com.dormeria.passenger.R.string.screenBadgeStyle;
    screenChipStyle = com.dormeria.passenger.R.string.screenChipStyle;
    screenTabStyle = com.dormeria.passenger.R.string.screenTabStyle;
    screenDialogStyle = com.dormeria.passenger.R.string.screenDialogStyle;
    screenSheetStyle = com.dormeria.passenger.R.string.screenSheetStyle;
    screenToastStyle = com.dormeria.passenger.R.string.screenToastStyle;
    screenSwitchStyle = com.dormeria.passenger.R.string.screenSwitchStyle;
    screenRatingStyle = com.dormeria.passenger.R.string.screenRatingStyle;
    screenProgressStyle = com.dormeria.passenger.R.string.screenProgressStyle;
    screenOptionStyle = com.dormeria.passenger.R.string.screenOptionStyle;
    screenLinkStyle = com.dormeria.passenger.R.string.screenLinkStyle;
  }
}
