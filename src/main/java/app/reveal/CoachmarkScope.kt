package app.reveal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** A coachmark's overlay is a revealable's overlay content: its scope holds the revealed element's bounds. */
typealias CoachmarkScope = RevealScope

@Composable
fun rememberRevealController(): RevealController = remember { RevealController() }
