/*
 * Turns an incident's link into the banner's action, and its state into an icon and a tint.
 */
package mainscreen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import incident.IncidentModel
import incident.IncidentModel.IncidentState
import navigation.Navigator
import theme.AppTheme

/** What the banner's action button does, or null when the notification has no link. */
fun notificationAction(notification: IncidentModel, navigator: Navigator, activity: Activity): (() -> Unit)? =
    when (val link = notification.link) {
        // A null result tells the caller there is no action to offer.
        null -> null
        is IncidentModel.Link.Url -> {
            { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url))) }
        }
        is IncidentModel.Link.Navigate -> {
            { navigator.navigate(link.destination) }
        }
    }

/**
 * The framework's stock icons: info or alert.
 */
@DrawableRes
fun notificationIcon(notification: IncidentModel): Int =
    when (notification.state) {
        // Maintenance shares the info icon but gets its own tint below.
        IncidentState.INFO, IncidentState.MAINTENANCE -> android.R.drawable.ic_dialog_info
        IncidentState.WARNING, IncidentState.ERROR -> android.R.drawable.ic_dialog_alert
    }

/** The icon's tint. */
@Composable
fun notificationStyle(notification: IncidentModel): Color =
    when (notification.state) {
        // Both whens cover every state, so a new state fails to compile until it is mapped here
        // and above.
        IncidentState.INFO -> AppTheme.colors.iconTint
        IncidentState.MAINTENANCE -> AppTheme.colors.helpServiceAccent
        IncidentState.WARNING -> AppTheme.colors.yellow
        IncidentState.ERROR -> AppTheme.colors.error
    }
