package app.lists

import kotlinx.collections.immutable.ImmutableList

/** A fixed list of page entries (tabs, schedule rows) that Compose can treat as stable. */
typealias Options = ImmutableList<Any>
