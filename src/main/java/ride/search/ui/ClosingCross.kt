package ride.search.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.search.state.R

/** The cross of the search field that clears the text. */
@Composable
fun ClosingCross() {
    Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null)
}
