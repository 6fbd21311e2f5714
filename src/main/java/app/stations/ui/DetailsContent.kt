/*
 * Renders a station's details tab as a vertically scrolling column. It shows a heading with the
 * station name, a full-width image loaded asynchronously, then icon-and-text rows for the name,
 * the location and, if there is one, the description. Every value comes from the Details state.
 * Each row goes through InfoText, which resolves a UiText and pairs it with a tinted icon.
 * StationImage wraps the network image load.
 */
package app.stations.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.page.PageIcons
import app.page.StationsViewState
import theme.appColors
import text.UiText
import coil.compose.AsyncImage

@Composable
fun DetailsContent(
    state: StationsViewState.Tab.Details,
    modifier: Modifier = Modifier
) {
    // verticalScroll lets a long description run past the screen edge, and rememberScrollState
    // keeps the scroll offset across recompositions.
    Column(
        modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = state.stationName.asString(),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.h5
        )
        // The image gets no horizontal padding, unlike the rows below, so it spans the full width.
        StationImage(
            url = state.stationImageUrl,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(32.dp))

        InfoText(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = state.stationName,
            icon = StationIcons.title
        )

        Spacer(modifier = Modifier.height(32.dp))

        InfoText(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = state.locationText,
            icon = StationIcons.location
        )

        // The description is nullable. When it is null, both the spacer and the row are skipped,
        // so no empty gap is left at the bottom.
        state.description?.let { description ->
            Spacer(modifier = Modifier.height(32.dp))

            InfoText(
                modifier = Modifier.padding(horizontal = 16.dp),
                text = description,
                icon = StationIcons.description,
            )
        }
    }
}

@Composable
private fun InfoText(
    text: UiText,
    icon: ImageVector,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription marks the icon as decorative; the text beside it carries the
        // meaning for accessibility services.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = appColors().primary
        )

        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = text.asString(),
            style = MaterialTheme.typography.body1
        )
    }
}

@Composable
private fun StationImage(
    url: String,
    modifier: Modifier = Modifier
) {
    // Crop scales the image to fill its bounds and cuts off the overflow. The same
    // PageIcons.iconShare drawable is shown while loading and when the load fails.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier,
        placeholder = painterResource(id = PageIcons.iconShare),
        error = painterResource(id = PageIcons.iconShare),
        contentScale = ContentScale.Crop
    )
}
