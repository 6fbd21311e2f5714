package icons

/** The resources of the design's icon set, by kind; each icon is a member of its kind, in the icon's package. */
object Res {
    object drawable
}
