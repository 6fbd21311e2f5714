package app.insets

import insets.InsetType

/** How a view takes the window insets, as SylaVo's screen names it: [Default] is padded by the system bars, [Ignore] is left as it is. */
object Result {
    val Default: InsetType = InsetType.Padding.of(InsetType.SystemBars)
    val Ignore: InsetType = InsetType.SystemBars
}
