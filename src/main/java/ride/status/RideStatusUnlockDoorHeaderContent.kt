/*
 * Draws the ride-status header for the current UnlockState, picking one private composable per
 * state and then adding an optional description, a spacer and a divider. Most states reuse
 * slideToUnlockContent with different TrackState colours and icons. Only the SlideToUnlock track
 * and the help dialog send RideStatusActions to the caller's onClick. The help pill does not call
 * onClick itself; it sets a remembered flag that shows ContactHelpServiceDialog, and that dialog's
 * contact button sends ContactHelp with the state's phone number.
 */
package ride.status

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.res.DrawableIds
import app.res.RideStatusActions
import app.res.StringIds
import app.ride.UnlockState
import composables.slideToUnlockContent
import composables.SwitchDirection
import composables.TrackIcon
import composables.TrackState
import theme.AppTheme

/**
 * Only this variant passes an endState and an unlockCallback, and it never sets isEnabled to
 * false. Finishing the slide turns into RideStatusActions.SlideUnlocked, which the caller forwards
 * unchanged. The endState values match the startState of UnlockInProgressContent.
 */
@Composable
private fun SlideToUnlockContent(
    onAction: (RideStatusActions) -> Unit,
) {
    slideToUnlockContent(
        startState = TrackState(
            trackColor = AppTheme.colors.slideTrackBackground,
            actionCircleBackgroundColor = AppTheme.colors.slideTrackForeground,
            actionCircleIconRes = DrawableIds.iconClose,
            trackTextColor = AppTheme.colors.unlockedColor,
            trackIcon = TrackIcon(
                iconRes = DrawableIds.iconCard,
                iconColor = AppTheme.colors.slideTrackForeground
            )
        ),
        endState = TrackState(
            trackColor = AppTheme.colors.inactiveTrackBackground,
            actionCircleBackgroundColor = Color.White,
            actionCircleIconRes = DrawableIds.iconMenu,
            trackTextColor = AppTheme.colors.headerBackground,
            trackIcon = null,
        ),
        trackText = stringResource(StringIds.stringEmpty),
        unlockCallback = { onAction(RideStatusActions.SlideUnlocked) }
    )
}

/**
 * Uses the same colours and icon as the SlideToUnlock endState and starts at SwitchDirection.End,
 * so the in-progress track picks up the look of a finished slide; it passes isEnabled = false.
 */
@Composable
private fun UnlockInProgressContent() {
    slideToUnlockContent(
        startState = TrackState(
            trackColor = AppTheme.colors.inactiveTrackBackground,
            actionCircleBackgroundColor = Color.White,
            actionCircleIconRes = DrawableIds.iconMenu,
            trackTextColor = AppTheme.colors.headerBackground,
            trackIcon = null,
        ),
        trackText = stringResource(StringIds.unlockInProgress),
        isEnabled = false,
        startPosition = SwitchDirection.End
    )
}

/**
 * Uses the unlockedColor track with a white card icon; it is disabled and passes startPosition as
 * null explicitly instead of using the default.
 */
@Composable
private fun UnlockedContent() {
    slideToUnlockContent(
        startState = TrackState(
            trackColor = AppTheme.colors.unlockedColor,
            actionCircleBackgroundColor = Color.White,
            actionCircleIconRes = DrawableIds.iconMenu,
            trackTextColor = AppTheme.colors.onPrimary,
            trackIcon = TrackIcon(
                iconRes = DrawableIds.iconCard,
                iconColor = Color.White
            )
        ),
        trackText = stringResource(StringIds.stringEdit),
        isEnabled = false,
        startPosition = null
    )
}

/**
 * A full-width 48dp pill in the help accent colour; a click only calls onClick, and the header
 * uses that to open the dialog.
 */
@Composable
private fun ContactHelpServiceContent(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(
                color = AppTheme.colors.helpServiceAccent,
                shape = CircleShape,
            )
            .clickable(onClick = { onClick() }),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(StringIds.stringSubtitle),
            color = AppTheme.colors.helpServiceText,
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Cancel and the dialog's own dismiss request both go to onDismiss. The contact button calls only
 * onContact, so the dialog stays open until the caller's state hides it.
 */
@Composable
private fun ContactHelpServiceDialog(
    onContact: () -> Unit,
    onDismiss: () -> Unit,
    phoneNumber: String,
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(4.dp)) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A decorative icon with no content description, tinted with the same accent as
                // the help pill.
                Image(
                    painter = painterResource(DrawableIds.iconHelpService),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(AppTheme.colors.helpServiceAccent)
                )
                Text(
                    text = stringResource(StringIds.contactHelpTitle),
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.subtitle1
                )
                Text(
                    text = stringResource(StringIds.contactHelpMessage),
                    modifier = Modifier.padding(8.dp)
                )
                OutlinedButton(
                    onClick = onContact,
                    modifier = Modifier.padding(8.dp)
                ) {
                    // The button label shows the number that will be contacted
                    Text(text = stringResource(StringIds.contactHelpButton, phoneNumber))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    TextButton(onClick = { onDismiss() }) {
                        // Uses the platform's cancel string, not an app resource.
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            }
        }
    }
}

/**
 * A disabled track with only a startState, using the notArrived colours and a home icon on the
 * action circle.
 */
@Composable
private fun NotArrivedContent() {
    slideToUnlockContent(
        startState = TrackState(
            trackColor = AppTheme.colors.slideTrackBackground,
            actionCircleBackgroundColor = AppTheme.colors.notArrivedForeground,
            actionCircleIconRes = DrawableIds.iconHome,
            trackTextColor = AppTheme.colors.notArrivedContent,
            trackIcon = TrackIcon(
                iconRes = DrawableIds.iconCard,
                iconColor = AppTheme.colors.notArrivedForeground
            )
        ),
        trackText = stringResource(StringIds.stringEmpty),
        isEnabled = false
    )
}

/**
 * Public entry point; onClick receives every action this header emits: SlideUnlocked from the
 * slide track and ContactHelp from the dialog.
 */
@Composable
fun RideStatusUnlockDoorHeaderContent(
    unlockDoorHeaderContent: UnlockState,
    modifier: Modifier = Modifier,
    onClick: (RideStatusActions) -> Unit,
) {
    // Remembered so it survives recomposition; only the pill sets it to true and only onDismiss
    // clears it. Moving to another state hides the dialog through the check below but does not
    // reset the flag.
    val isContactHelpVisible = remember { mutableStateOf(false) }

    // The type check is needed for the smart cast that gives phoneNumber, and it keeps the dialog
    // tied to the ContactHelpService state even while the flag is still true.
    if (isContactHelpVisible.value && unlockDoorHeaderContent is UnlockState.ContactHelpService)
        ContactHelpServiceDialog(
            onContact = { onClick(RideStatusActions.ContactHelp(unlockDoorHeaderContent.phoneNumber)) },
            onDismiss = { isContactHelpVisible.value = false },
            phoneNumber = unlockDoorHeaderContent.phoneNumber
        )

    Column(
        modifier = modifier
            .background(AppTheme.colors.headerBackground)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        when (unlockDoorHeaderContent) {
            is UnlockState.NotArrived -> {
                NotArrivedContent()
            }

            is UnlockState.SlideToUnlock -> {
                // Forwards each action from the slide track unchanged.
                SlideToUnlockContent(
                    onAction = {
                        onClick(it)
                    },
                )
            }

            is UnlockState.Unlocked -> {
                UnlockedContent()
            }

            is UnlockState.ContactHelpService -> {
                ContactHelpServiceContent(
                    onClick = { isContactHelpVisible.value = true },
                )
            }

            is UnlockState.UnlockInProgress -> UnlockInProgressContent()

        }

        // Description is a nullable string resource id read from any state; when it is null the
        // text is skipped and the spacer follows the track directly.
        unlockDoorHeaderContent.description?.let {
            Text(
                modifier = Modifier
                    .padding(vertical = 8.dp),
                text = stringResource(it),
                color = AppTheme.colors.descriptionText,
                style = MaterialTheme.typography.body2
            )
        }

        // The spacer and divider close the header in every state, whether or not a description was
        // shown.
        Spacer(
            modifier = Modifier.height(16.dp)
        )

        Divider()
    }
}
