/*
 * Renders one rating criterion as its description text centred above a row of five tappable stars.
 * RatingBarItem lays out the text and an 8 dp gap, then passes the item and callback to the
 * private RatingBar. No rating state is kept here. A tap only reports the criteria and the star
 * number to the caller, so the stars change only when the caller supplies an item with a new
 * rating.
 */
package rating.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.review.RatingBarData
import app.review.RatingStrings
import theme.AppTheme

@Composable
private fun RatingBar(item: RatingBarData, onChangeRating: (String, Int) -> Unit) {

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Stars are numbered 1 to 5 and compared with item.rating, so a rating of 0 or less leaves
        // all five outlined and 5 or more fills them all; with rating 3, stars 1–3 are filled and
        // tinted active while 4–5 stay outlined and inactive.
        for (i in 1..5) {
            val icon = if (i <= item.rating) {
                Icons.Filled.Star
            } else {
                Icons.Outlined.StarBorder
            }
            // The star number and the total of 5 go into the ratingTitle string, so each star gets
            // its own content description. clip comes before clickable so the touch ripple stays
            // inside the circle. Tapping star 4 calls onChangeRating(item.criteria, 4) whatever
            // the current rating is.
            Icon(
                imageVector = icon,
                contentDescription = stringResource(
                    RatingStrings.ratingTitle,
                    i,
                    5
                ),
                modifier = Modifier
                    .padding(4.dp)
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable { onChangeRating(item.criteria, i) },
                tint = if (i <= item.rating) AppTheme.colors.activeTint else AppTheme.colors.inactiveTint
            )
        }
    }
}

@Composable
fun RatingBarItem(item: RatingBarData, modifier: Modifier = Modifier, onChangeRating: (String, Int) -> Unit) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = item.description,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(8.dp))
        // RatingBar is private, so this composable is the only way to show the stars, and it hands
        // on the callback unchanged.
        RatingBar(item, onChangeRating)
    }
}
