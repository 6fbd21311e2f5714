package app.res

import app.ride2.RideMode

/** The ride status screen's graph: the view model, bound to one ride id (title) and mode (config). */
internal interface GraphComponent {
    fun screen(): RideStatusViewModel

    fun title(): String

    fun config(): RideMode
}
