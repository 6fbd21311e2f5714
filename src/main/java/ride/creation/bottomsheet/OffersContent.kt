/*
 * Shows the ride-offer bottom sheet in one of three states, chosen from a ConnectionsViewState: a
 * loading view with a looping shuttle animation and a cancel button, a cancelling view with a
 * progress bar, or a ready view listing offers. OffersContent is the only non-private function,
 * and the other composables are drawn only through it. Taps in the child views reach the single
 * onClickEvent callback as OfferClickEvent values: Cancel from the loading button, and ItemClicked
 * with the card's id and analytics event from an offer row. Nothing is stored here except
 * animation state and a one-time accessibility announcement.
 */
package ride.creation.bottomsheet

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import api.models.BookedSolution
import app.analytics.AnalyticsEvent
import app.di.DiscountItem
import app.di.FieldUtils
import app.resources2.ResourceIds
import composables.TextButton as ComposablesTextButton
import design.PaymentMethodIcon
import shuttle.ShuttleIcons
import text.UiText
import theme.AppTheme
import theme.buttonTextStyle

/**
 * Lays out a title row with an optional info icon, the subtitle below it, and an optional bold
 * flex-option line with its own icon. The subtitle's 40dp start padding is the title icon's 16dp
 * end padding plus its width when that width is 24dp, so both text lines start at the same x only
 * while the icon keeps that size.
 */
@Composable
private fun ReadyHeader(
    title: UiText,
    subtitle: UiText,
    icon: Boolean,
    flexOption: UiText?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.padding(horizontal = 16.dp)) {
        Row(
            modifier = Modifier.padding(bottom = 4.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            if (icon) {
                Icon(
                    painter = painterResource(PaymentMethodIcon.infoIcon),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 16.dp),
                    tint = AppTheme.colors.onSurface,
                )
            }
            Text(
                text = title.resolve(),
                style = MaterialTheme.typography.h5,
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = subtitle.resolve(),
            modifier = Modifier.padding(start = if (icon) 40.dp else 0.dp),
            style = MaterialTheme.typography.h5,
        )
        // The flex-option row is left out entirely when the value is null, so its 32dp top gap
        // only appears together with the text.
        if (flexOption != null) {
            Row(
                modifier = Modifier.padding(top = 32.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(PaymentMethodIcon.infoIcon),
                    contentDescription = null,
                    tint = AppTheme.colors.onSurface,
                )
                Spacer(modifier = Modifier.width(16.dp))
                Text(
                    text = flexOption.resolve(),
                    color = AppTheme.colors.onSurface,
                    style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}

/**
 * Shows the header above one clickable OfferListItem per card, in the order of state.cards, and
 * then announces through accessibility that offers are ready.
 */
@Composable
private fun ReadyView(
    state: ConnectionsViewState.Ready,
    onProCardClick: (String, AnalyticsEvent) -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // The arguments are positional, so alertMessageText becomes the header's title, titleText
        // its subtitle and bottomInfoText the flex option. Reordering ReadyHeader's parameters
        // would silently swap what is shown.
        ReadyHeader(state.alertMessageText, state.titleText, state.showIcon, state.bottomInfoText)
        Column(
            Modifier.padding(vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Each row's click passes that card's own id and trackEvent up, so the caller can tell
            // which offer was chosen and log the matching event.
            state.cards.forEach { connectionItem ->
                OfferListItem(connectionItem, {
                    onProCardClick(connectionItem.id, connectionItem.trackEvent)
                })
            }
        }
    }
    val view = LocalView.current
    // The string is resolved during composition because stringResource is composable and cannot be
    // called inside the effect's coroutine.
    val accessibilityMessage = stringResource(DiscountItem.offersReadyAnnouncement)
    // Keyed on Unit, the effect runs once when ReadyView enters composition, not on recomposition
    // or when the cards change. The announcement therefore fires once each time the sheet switches
    // into the Ready state.
    LaunchedEffect(Unit) {
        view.announceForAccessibility(accessibilityMessage)
    }
}

/**
 * Draws a dashed road between two solid lines, with the shuttle image bobbing over it, driven by
 * two infinite transitions.
 */
@Composable
private fun ColumnScope.ShuttleAnimation() {
    val infiniteTransition = rememberInfiniteTransition()
    // The phase runs from 0 to 100, which is exactly one 50-on, 50-off dash period, so restarting
    // at 0 repeats the same picture without a jump. At 150ms the phase is 50, half a period.
    val animOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 100f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 300, easing = LinearEasing),
                repeatMode = RepeatMode.Restart,
            ),
    )
    // The shuttle moves between -2dp and +2dp and back. With Reverse, a full up-and-down cycle
    // takes 1000ms.
    val animOffsetY by infiniteTransition.animateFloat(
        initialValue = -2f,
        targetValue = 2f,
        animationSpec =
            infiniteRepeatable(
                animation = tween(durationMillis = 500, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse,
            ),
    )
    val lineColor = AppTheme.colors.onSurface
    Divider(color = lineColor, thickness = 2.dp)
    Spacer(modifier = Modifier.height(16.dp))
    Box(contentAlignment = Alignment.Center) {
        // Shifting the dash phase makes the road appear to move under the shuttle.
        val dashEffect = PathEffect.dashPathEffect(floatArrayOf(50f, 50f), animOffset)
        val dashColor = AppTheme.colors.onSurface
        // The Canvas fills the width but has no height, so in the center-aligned Box it sits at
        // the Box's vertical middle. With y at 0 the dashed line therefore runs through the middle
        // of the shuttle image.
        Canvas(modifier = Modifier.fillMaxWidth()) {
            val y = 0f
            val width = size.width
            drawLine(
                color = dashColor,
                start = Offset(0f, y),
                end = Offset(width, y),
                strokeWidth = 2.dp.toPx(),
                pathEffect = dashEffect,
            )
        }
        // rotate only changes how the image is drawn, not its layout size, so the Box is still
        // measured from the unrotated image.
        Image(
            painter = painterResource(ShuttleIcons.shuttle),
            contentDescription = null,
            modifier =
                Modifier
                    .offset(y = animOffsetY.dp)
                    .rotate(90f),
        )
    }
    Spacer(modifier = Modifier.height(16.dp))
    Divider(color = AppTheme.colors.onSurface, thickness = 2.dp)
}

/**
 * Shows the cancelling message above a LinearProgressIndicator. With no progress value given, the
 * indicator is indeterminate.
 */
@Composable
private fun CancellingView(modifier: Modifier = Modifier) {
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp)
                .padding(horizontal = 16.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(ResourceIds.cancellingText),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
        Spacer(modifier = Modifier.height(16.dp))
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.primary,
        )
    }
}

/**
 * Draws one hop as a rounded 8dp bar in the hop's line color, with its transport icon centered on
 * top. The weight(1f) on the outer Row makes every hop in the parent row share the space left
 * after the separators and badge equally.
 */
@Composable
private fun RowScope.ConnectionItem(cd: RideOffer.Hop) {
    Row(
        modifier = Modifier.weight(1f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(CircleShape)
                    .background(colorResource(cd.lineColor)),
            )
            // A null transportName fills the content-description template with an empty string
            // rather than failing.
            Image(
                painter = painterResource(cd.transportTypeIcon),
                contentDescription =
                    UiText.fromResource(
                        DiscountItem.transportContentDescription,
                        cd.transportName ?: "",
                    ).resolve(),
                modifier =
                    Modifier.rotate(if (cd.transportMode == BookedSolution.JourneyLeg.TransportMode.DRT) 90f else 0f),
            )
        }
    }
}

/**
 * Shows the caller's already-resolved title, the shuttle animation and a cancel button whose tap
 * calls onCancel.
 */
@Composable
private fun LoadingView(
    title: String,
    modifier: Modifier = Modifier,
    onCancel: () -> Unit,
) {
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = 200.dp)
                .padding(vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Called inside this Column because ShuttleAnimation is declared with a ColumnScope
        // receiver.
        ShuttleAnimation()
        Spacer(modifier = Modifier.height(16.dp))
        ComposablesTextButton(
            text = stringResource(ResourceIds.cancelText),
            style = buttonTextStyle.copy(color = AppTheme.colors.accent),
            onClick = { onCancel() },
        )
    }
}

/**
 * Builds one offer row in three lines: start time, fare and duration; the hop bars with an
 * optional badge; and the transport names next to the hops text and the remaining-hops count. A
 * divider closes the row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun OfferListItem(
    connectionItem: RideOffer,
    onClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .clickable(
                    onClickLabel = stringResource(DiscountItem.offerClickLabel),
                    role = Role.Button,
                    onClick = { onClick() },
                )
                .padding(horizontal = 16.dp)
                .padding(top = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                connectionItem.startTimeText.resolve(),
                style = MaterialTheme.typography.body1,
            )
            Text(
                connectionItem.fareText.resolve(),
                modifier = Modifier.padding(start = 4.dp, end = 16.dp),
                color = AppTheme.colors.onSurface,
                style = MaterialTheme.typography.body2,
            )
            // The weighted spacer pushes the duration to the right edge, and its 4dp minimum keeps
            // a gap when the fare is long.
            Spacer(
                modifier =
                    Modifier
                        .widthIn(min = 4.dp)
                        .weight(1f),
            )
            Text(
                connectionItem.durationText.resolve(),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.body1,
            )
        }
        Row(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // For example, three hops and no badge give separators after hops 0 and 1, so two in
            // all. With a badge there are three, and the last one sits between the final hop and
            // the badge.
            connectionItem.hops.forEachIndexed { index, hop ->
                ConnectionItem(hop)
                // A separator follows every hop except the last, unless the badge comes after it.
                if (index != connectionItem.hops.lastIndex || connectionItem.badgeText != null) {
                    Image(
                        painter = painterResource(FieldUtils.hopSeparator),
                        contentDescription = stringResource(DiscountItem.hopSeparatorContentDescription),
                        modifier = Modifier.padding(horizontal = 4.dp),
                    )
                }
            }
            val badgeText = connectionItem.badgeText
            if (badgeText != null) {
                // The 28dp minimum width, 28dp height and 14dp corner radius make a circle for
                // short badge text, and the box widens into a pill for longer text.
                // requiredWidthIn keeps that minimum even when the parent offers less width.
                Box(
                    modifier =
                        Modifier
                            .requiredWidthIn(min = 28.dp)
                            .height(28.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(AppTheme.colors.badgeBackground),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        badgeText.resolve(),
                        style = MaterialTheme.typography.body2,
                    )
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The FlowRow takes the width left after remainingHopsText, so long transport names
            // wrap to a new line instead of pushing the count off the row. The weighted hops text
            // fills whatever is left on its line.
            FlowRow(modifier = Modifier.weight(1f)) {
                Text(
                    connectionItem.hopsTransportNames.resolve(),
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = AppTheme.colors.onSurface,
                    style = MaterialTheme.typography.body2,
                )
                Icon(
                    painter = painterResource(FieldUtils.arrow),
                    contentDescription = stringResource(DiscountItem.arrowContentDescription),
                    tint = AppTheme.colors.onSurface,
                )
                Text(
                    connectionItem.hopsToDisplay.resolve(),
                    modifier =
                        Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically),
                    color = AppTheme.colors.onSurface,
                    style = MaterialTheme.typography.body2,
                )
            }
            Text(
                connectionItem.remainingHopsText.resolve(),
                color = AppTheme.colors.onSurface,
                style = MaterialTheme.typography.body2,
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Divider(color = AppTheme.colors.border, thickness = 1.dp)
    }
}

/**
 * Chooses the view for the current state and turns the child callbacks into OfferClickEvent values
 * for onClickEvent.
 */
@Composable
fun OffersContent(
    viewState: ConnectionsViewState,
    onClickEvent: ((OfferClickEvent) -> Unit),
) {
    // Wraps a card's id and analytics event into ItemClicked, so ReadyView only deals with plain
    // values and never builds events itself.
    fun sendEvent(
        id: String,
        event: AnalyticsEvent,
    ) {
        onClickEvent(OfferClickEvent.ItemClicked(id, event))
    }
    when (viewState) {
        is ConnectionsViewState.Loading -> {
            // The loading text is resolved here, during composition, because LoadingView takes a
            // plain String.
            val text = viewState.text.resolve()
            LoadingView(title = text, onCancel = { onClickEvent(OfferClickEvent.Cancel) })
        }

        is ConnectionsViewState.Cancelling -> {
            CancellingView()
        }

        is ConnectionsViewState.Ready -> {
            ReadyView(viewState) { id, event ->
                sendEvent(id, event)
            }
        }
    }
}
