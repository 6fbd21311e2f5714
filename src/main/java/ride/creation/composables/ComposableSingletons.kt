/*
 * Holds twelve composable lambdas with empty bodies, so invoking any of them emits no UI. One
 * takes an IntSize, three take a CameraPositionState and eight take no arguments, and each is
 * created once when the object is first accessed.
 */
package ride.creation.composables

import androidx.compose.runtime.Composable
import com.google.maps.android.compose.CameraPositionState
import androidx.compose.ui.unit.IntSize

internal object ComposableSingletons {

  val lambda48: @Composable (IntSize) -> Unit = {}

  val lambda49: @Composable () -> Unit = {}

  val lambda50: @Composable () -> Unit = {}

  val lambda51: @Composable () -> Unit = {}

  val lambda52: @Composable () -> Unit = {}

  val lambda53: @Composable (CameraPositionState) -> Unit = {}

  val lambda54: @Composable (CameraPositionState) -> Unit = {}

  val lambda55: @Composable (CameraPositionState) -> Unit = {}

  val lambda56: @Composable () -> Unit = {}

  val lambda57: @Composable () -> Unit = {}

  val lambda58: @Composable () -> Unit = {}

  val lambda59: @Composable () -> Unit = {}
}
