package app.review.screen;

/**
 * Style resource ids for the screen, set once in the static initializer below.
 */
public abstract class StyleResIds {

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
    screenTitleStyle = 2132017732;
    screenSubtitleStyle = 2132017733;
    screenButtonStyle = 2132017734;
    screenDividerStyle = 2132017735;
    screenCardStyle = 2132017736;
    screenIconStyle = 2132017737;
    screenLabelStyle = 2132017738;
    screenHintStyle = 2132017739;
    screenErrorStyle = 2132017740;
    screenHeaderStyle = 2132017741;
    screenFooterStyle = 2132017742;
    screenListStyle = 2132017743;
    screenItemStyle = 2132017744;
    screenBadgeStyle = 2132017745;
    screenChipStyle = 2132017746;
    screenTabStyle = 2132017747;
    screenDialogStyle = 2132017748;
    screenSheetStyle = 2132017749;
    screenToastStyle = 2132017750;
    screenSwitchStyle = 2132017751;
    screenRatingStyle = 2132017752;
    screenProgressStyle = 2132017753;
    screenOptionStyle = com.dormeria.passenger.R.string.screenOptionStyle;
    screenLinkStyle = com.dormeria.passenger.R.string.screenLinkStyle;
  }
}
