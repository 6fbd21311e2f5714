package screens

/** A screen shown in the main activity; [locksDrawer] keeps the navigation drawer closed while it shows. */
interface Screen {
    val locksDrawer: Boolean get() = false
}
