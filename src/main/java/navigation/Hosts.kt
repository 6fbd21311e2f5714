package navigation

import android.view.View

/** Hosts the map screen; its [mapHost] moves between destinations. */
interface MapHost {
    val mapHost: Navigator
}

/** Hosts the app's screens in [rootView], where snackbars show. */
interface RootViewHost {
    val rootView: View
}
