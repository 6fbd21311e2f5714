package mainscreen

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

/** A device whose smallest side is at least 600dp. */
fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

/** Phones show the main screen in portrait; tablets turn it with the device. */
fun initMainScreen(activity: Activity) {
    if (!isTablet(activity)) activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}
