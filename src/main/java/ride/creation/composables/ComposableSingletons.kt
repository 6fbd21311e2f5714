package ride.creation.composables

import androidx.compose.runtime.Composable
import app.maps.bindings.Feature
import h1.r_2

/**
 * Every lambda here is an empty composable held in a single object, so each is created once and
 * shared by all callers.
 */
internal object ComposableSingletons {

  val lambda48: @Composable (r_2) -> Unit = {}

  val lambda49: @Composable () -> Unit = {}

  val lambda50: @Composable () -> Unit = {}

  val lambda51: @Composable () -> Unit = {}

  val lambda52: @Composable () -> Unit = {}

  val lambda53: @Composable (Feature) -> Unit = {}

  val lambda54: @Composable (Feature) -> Unit = {}

  val lambda55: @Composable (Feature) -> Unit = {}

  val lambda56: @Composable () -> Unit = {}

  val lambda57: @Composable () -> Unit = {}

  val lambda58: @Composable () -> Unit = {}

  val lambda59: @Composable () -> Unit = {}
}
