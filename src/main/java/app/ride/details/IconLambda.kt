/*
 * Draws the outlined info icon with a null content description, so it is treated as decorative.
 */
package app.ride.details

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable

internal object IconLambda {
    @Composable
    fun render() {
        Icon(Icons.Outlined.Info, null)
    }
}
