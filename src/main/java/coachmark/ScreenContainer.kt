package coachmark

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.reveal.CoachmarkScope
import app.reveal.RevealController
import app.reveal.config.RevealConfig
import app.reveal.rememberRevealController
import coachmark.chains.CoachmarkChains
import theme.AppTheme

/**
 * screen container for coachmarks
 * allows you to organize coachmarks in [chains]
 *
 * @param persistenceKey identifier for which coachmarks have been shown
 * @param chains list of chains
 * @param content content to show coachmarks on
 * @param overlayContent content shown in the overlay of the coachmark with the given key
 * @param state state to be provided for content
 * @param backgroundColor background color of the revealed content
 * @param modifier modifier of the surface around content
 */
@Composable
fun ScreenContainer(
    persistenceKey: String,
    chains: CoachmarkChains,
    content: @Composable (
        state: Any,
        controller: RevealController,
        onCleanOldCoachmarks: () -> Unit,
    ) -> Unit,
    overlayContent: @Composable (
        scope: CoachmarkScope,
        key: Any,
        onDismissCurrentCoachmark: () -> Unit
    ) -> Unit,
    state: @Composable () -> Any,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
) {
    // Kept across recompositions and keyed on both inputs: a new persistence key or chains object
    // builds a new manager, and the visible coachmark state of the old one is not carried over.
    val coachmarkManager = rememberCoachmarkManager(persistenceKey, chains)
    // One controller is shared by the content, which registers reveal targets, and by the cleanup
    // action, which checks those registrations.
    val revealController: RevealController = rememberRevealController()

    // The theme wraps everything so that AppTheme.colors in the surface below resolves inside this
    // theme.
    AppTheme {
        // Overlay dismissal goes through dismissCurrent and reveal-driven dismissal through
        // dismiss, both on the same manager, so the visible list is kept in one place.
        CoachmarkContent(
            controller = revealController,
            revealConfig = RevealConfig(
                contentBackgroundColor = backgroundColor
            ),
            contentContainer = {
                Surface(
                    modifier = modifier,
                    color = AppTheme.colors.background,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        // The cleanup action checks registration when it is called, not when it is
                        // built; called before any target has registered, it hands every coachmark
                        // of every chain to the manager.
                        content(
                            state(),
                            revealController,
                            provideCleanupAction(chains, revealController, coachmarkManager))
                    }
                }
            },
            overlayContainer = { key ->
                overlayContent(
                    this,
                    key,
                    coachmarkManager::dismissCurrent
                )
            },
            visibleCoachmarks = coachmarkManager.visibleCoachmarks,
            onDismissCoachmark = coachmarkManager::dismiss
        )
    }
}

@Composable
private fun rememberCoachmarkManager(
    persistenceKey: String,
    chains: CoachmarkChains
) = remember(persistenceKey, chains) {
    CoachmarkManagerFactory(persistenceKey, chains).create()
}

/**
 * This method provides a cleanup action for the given list of coachmark chains.
 *
 * @param chains The list of coachmark chains to clean up.
 * @param revealController The RevealController instance used to check which coachmarks are registered.
 * @param coachmarkManager The CoachmarkManager instance used to manage the coachmarks.
 *
 * @return A function that performs the cleanup action for the given list of coachmark chains.
 */
fun provideCleanupAction(
    chains: CoachmarkChains,
    revealController: RevealController,
    coachmarkManager: CoachmarkManager,
) = createCleanupAction(chains, revealController, coachmarkManager)

/**
 * This method creates a cleanup action for the given list of coachmark chains.
 * The cleanup action collects all coachmarks of all chains that are not registered with the reveal controller
 * and hands them to the coachmark manager.
 *
 * @param chains The list of coachmark chains to perform the cleanup on.
 * @param revealController The reveal controller used to check which coachmarks are registered.
 * @param coachmarkManager The coachmark manager that receives the collected coachmarks.
 *
 * @return A function that performs the cleanup action for the given list of coachmark chains.
 */
private fun createCleanupAction(
    chains: CoachmarkChains,
    revealController: RevealController,
    coachmarkManager: CoachmarkManager,
): () -> Unit = {
    val tempCoachmarks = chains
        .flatMap { chain ->
            chain.coachmarks().filterNot { coachmark ->
                revealController.isRegistered(coachmark)
            }
        }
    coachmarkManager.setCoachmarks(tempCoachmarks)
}
