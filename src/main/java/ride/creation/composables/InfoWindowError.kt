/*
 * Draws an error callout: a pill-shaped bubble holding an error-coloured title segment and a
 * message, with a small surface-coloured triangle centred beneath it. The column stacks the
 * triangle directly under the bubble so the two read as one shape.
 */
package ride.creation.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.di.R
import theme.AppTheme

/**
 * Downward-pointing triangle drawn below the info window bubble.
 */
private val errorShape = GenericShape { size, _ ->

  moveTo(size.width / 2, size.height)
  // For a 16 by 8 size the path runs from (8, 8) at the bottom centre to (0, 0) and then (16, 0),
  // so the tip points down.
  lineTo(0f, 0f)
  lineTo(size.width, 0f)
  close()
}

@Composable
fun InfoWindowError(modifier: Modifier = Modifier) {

  // Bottom padding is zero so the triangle ends flush with the column's lower edge.
  Column(
    modifier = modifier.padding(start = 8.dp, end = 8.dp, top = 8.dp , bottom = 0.dp),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {

    // Clipping the row before its background also clips the title's error background to the 32 dp
    // rounded ends.
    Row(
      modifier = Modifier.wrapContentSize().clip(RoundedCornerShape(32.dp)).background(AppTheme.colors.surface),
      verticalAlignment = Alignment.CenterVertically
    ) {

      Text(
        text = stringResource(R.string.info_window_error_title),
        modifier = Modifier.background(AppTheme.colors.error).padding(start = 20.dp, end = 12.dp, top = 0.dp , bottom = 0.dp),
        style = MaterialTheme.typography.headlineMedium.copy(color = AppTheme.colors.onError)
      )

      Text(
        text = stringResource(R.string.info_window_error_message),
        modifier = Modifier.padding(start = 8.dp, end = 16.dp, top = 8.dp , bottom = 8.dp),
        style = MaterialTheme.typography.bodyLarge.copy(letterSpacing = 0.0.sp)
      )
    }

    // Uses the same surface colour as the bubble so the pointer appears joined to it.
    Box(
      modifier = Modifier.background(AppTheme.colors.surface, errorShape).size(16.dp, 8.dp)
    )
  }
}
