/*
 * Draws one ticket row of a list as a clickable Compose card cut by TicketShape. The card has a
 * header row with a ticket icon, the name and an optional trailing image, then an indented column
 * with the optional extra description, description, detail, status and action buttons. When
 * isActive is false, the card is dimmed to 40% opacity, a grey diagonal stripe from
 * PastTicketStripe is drawn behind the content, and clicks are switched off. The interaction
 * source passed to the Surface is chosen from isInteractive and isActive, so press feedback
 * depends on both flags.
 */
package ticket.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import composables.RoundedFilledButton
import theme.AppTheme
import design.R as DesignR
import interaction.DisabledInteractionSource
import text.UiText
import tickets.R

/**
 * Fills the whole Surface with a Canvas, so the stripe takes the height the item is measured at.
 */
@Composable
private fun PastTicketStripe() {
    Canvas(
        modifier = Modifier.fillMaxSize(),
        onDraw = {
            drawTicketStripe(this)
        })
}

/**
 * Draws a filled band whose top edge runs from 220dp to 260dp and whose bottom edge runs from
 * 100dp to 140dp, so it leans to the left going down. The x positions are fixed and do not depend
 * on the item's width. The Canvas passes its own scope as both receiver and argument.
 */
private fun DrawScope.drawTicketStripe(drawScope: DrawScope) {
    val path = Path()
    val inactiveTicketColor: Color = Color(0xFFD7D7DA)

    val topLeftX = 220.dp.toPx()
    val topRightX = topLeftX + 40.dp.toPx()
    val bottomRightX = 100.dp.toPx() + 40.dp.toPx()
    val bottomLeftX = 100.dp.toPx()
    val topY = 0f
    // The bottom edge uses the canvas height, so the band reaches the bottom edge at any item
    // height.
    val bottomY = drawScope.size.height

    path.apply {
        moveTo(topLeftX, topY)
        lineTo(topRightX, topY)
        lineTo(bottomRightX, bottomY)
        lineTo(bottomLeftX, bottomY)
        // Returns to the starting corner to close the four-sided shape before it is filled.
        lineTo(topLeftX, topY)
    }
    drawScope.drawPath(path, inactiveTicketColor)
}



@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PublicTransportTicketListItem(
    nameText: String,
    descriptionText: String,
    detailText: String?,
    statusText: UiText?,
    modifier: Modifier = Modifier,
    isFirstItem: Boolean = true,
    isActive: Boolean = true,
    isDisabled: Boolean = false,
    isInteractive: Boolean = true,
    hasActions: Boolean = false,
    extraDescription: String? = null,
    imageResId: Int? = null,
    onInvoiceClicked: () -> Unit = {},
    onActivateTicketClicked: () -> Unit = {},
    onClick: () -> Unit,
) {
    // Only interactive, active tickets use a regular interaction source
    val interactionSource: MutableInteractionSource = remember(isInteractive, isActive) {
        // Keyed on both flags, so a new source is built whenever either flag changes. The other
        // type is used as soon as either flag is false.
        if (isInteractive && isActive) {
            MutableInteractionSource()
        } else {
            DisabledInteractionSource()
        }
    }

    // IntrinsicSize.Min bounds the height to the content, which gives the stripe's fillMaxSize a
    // finite height to fill.
    Box(
        modifier = modifier.height(IntrinsicSize.Min),
    ) {
        // The alpha depends only on isActive, while enabled also checks isDisabled. A disabled but
        // active ticket is therefore drawn at full opacity but cannot be clicked.
        Surface(
            onClick = onClick,
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .alpha(if (!isActive) 0.4f else 1f),
            enabled = isActive && !isDisabled,
            shape = TicketShape(isFirstItem),
            color = AppTheme.colors.surface,
            interactionSource = interactionSource,
        ) {
            // Names longer than 30 characters switch the header to wrapping mode. For example, a
            // 31-character name wraps to at most two lines, the row aligns to the top, and both
            // icons move down 8dp. A 30-character name stays on one centred line.
            val boldHeader = nameText.length > 30
            // The stripe is emitted before the Column, so it is drawn underneath the text.
            if (!isActive) {
                PastTicketStripe()
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                val verticalAlignment: Alignment.Vertical = if (boldHeader) {
                    Alignment.Top
                } else {
                    Alignment.CenterVertically
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row (
                    verticalAlignment = verticalAlignment
                ){
                    Spacer(modifier = Modifier.width(16.dp))
                    Icon(
                        painter = painterResource(DesignR.drawable.ic_ticket),
                        contentDescription = null,
                        modifier = if(boldHeader) Modifier
                            .padding(top = 8.dp)
                            .size(20.dp)
                        else Modifier.size(20.dp),
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // When softWrap is false, the name stays on one line and is cut with an
                    // ellipsis even though maxLines is 2. The weight lets it take the space left
                    // between the icons.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = nameText,
                        color = AppTheme.colors.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = boldHeader,
                        maxLines = 2,
                        style = MaterialTheme.typography.subtitle1,
                    )

                    // The trailing icon is tinted, unlike the leading ticket icon, and is only
                    // present when a resource id is given.
                    if(imageResId != null) {
                        Icon(
                            painter = painterResource(imageResId),
                            contentDescription = null,
                            modifier = if(boldHeader) Modifier
                                .padding(top = 8.dp)
                                .size(20.dp)
                            else Modifier.size(20.dp),
                            tint = AppTheme.colors.iconTint,
                        )
                    }
                    Spacer(modifier = Modifier.width(24.dp))
                }
                // A fixed start indent places the body text to the right of the header's leading
                // icon.
                Column(
                    modifier = Modifier.padding(start = 56.dp, end = 24.dp)
                ) {
                    Spacer(modifier = Modifier.height(8.dp))
                    // The 8dp spacers on both sides are always emitted, so a 16dp gap remains even
                    // when there is no extra description.
                    if (extraDescription != null) {
                        Text(
                            text = extraDescription,
                            color = AppTheme.colors.onSurface,
                            style = MaterialTheme.typography.body1,
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))

                    // Blank descriptions, including all-whitespace ones, are skipped entirely.
                    if (descriptionText.isNotBlank()) {
                        Text(
                            text = descriptionText,
                            color = AppTheme.colors.onSurfaceVariant,
                            style = MaterialTheme.typography.body2,
                        )
                    }

                    if (!detailText.isNullOrBlank()) {
                        // The 4dp gap is added only when both the description and the detail are
                        // shown, so a lone detail line gets no extra top space.
                        if (descriptionText.isNotBlank()) {
                            Spacer(modifier = Modifier.height(4.dp))
                        }
                        Text(
                            text = detailText,
                            color = AppTheme.colors.onSurfaceVariant,
                            style = MaterialTheme.typography.body2,
                        )
                    }

                    // The status text is resolved via asString and right-aligned across the full
                    // width, with its size fixed at 20sp over the subtitle2 style.
                    if(statusText != null) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = statusText.asString(),
                            color = AppTheme.colors.onSurface,
                            fontSize = 20.sp,
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.subtitle2,
                        )
                    }

                    // Two right-aligned buttons are shown: activate, with primary colours, then
                    // show invoice. Each one calls its own callback and not onClick.
                    if(hasActions) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        RoundedFilledButton(
                            text = stringResource(R.string.activate_ticket),
                            checkedColor = AppTheme.colors.primary,
                            checkedContentColor = AppTheme.colors.onPrimary,
                            onClick = onActivateTicketClicked
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        RoundedFilledButton(
                            text = stringResource(R.string.show_invoice),
                            onClick = onInvoiceClicked
                        )
                    }
                    }
                    // The bottom padding is 8dp after the buttons and 16dp otherwise.
                    Spacer(modifier = Modifier.height(if (hasActions) 8.dp else 16.dp))
                }
            }

            AnimatedVisibility(isDisabled) {

            }
        }
    }
}
