package app.stations.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Place
import androidx.compose.ui.graphics.vector.ImageVector

/** The icons of the station details' info rows: name, address and description. */
object StationIcons {
    val title: ImageVector get() = Icons.Filled.Place
    val location: ImageVector get() = Icons.Filled.LocationOn
    val description: ImageVector get() = Icons.Filled.Info
}
