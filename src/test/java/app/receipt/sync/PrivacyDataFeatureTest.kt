/*
 * Checks PrivacyDataFeature installed in a composite knot that starts at Idle. The action's flow
 * emits the given results, and the state is read afterwards. Loaded data becomes EditState.Loaded
 * with consent and newsletter wrapped in Toggle, and a later failure leaves that state in place. A
 * failure on the first load gives Unavailable with the connectivity text.
 */
package app.receipt.sync

import actions.PrivacyDataAction
import actions.PrivacyDataAction.PrivacyData
import app.network.status.NetworkStatus
import app.resources2.ResourceIds
import de.halfbit.knot3.compositeKnot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import privacy.EditState
import privacy.Toggle
import result.Result2
import text.UiText

class PrivacyDataFeatureTest {

    private val data = PrivacyData("Privacy", 4, "Choose", consent = true, newsletter = false, consentShown = true, marketing = null, marketingShown = false)

    private fun stateAfterLoading(vararg results: Result2<PrivacyData, NetworkStatus>): EditState {
        val action = object : PrivacyDataAction {
            // Every result is emitted in order by a single invocation of the action.
            override fun invoke(): Flow<Result2<PrivacyData, NetworkStatus>> = flowOf(*results)
        }
        val knot = compositeKnot<EditState> { state { initial = EditState.Idle } }.apply {
            PrivacyDataFeature(action).install(this)
            compose()
        }
        // blockingFirst takes the state at the moment of reading, so the test relies on the
        // results having already been applied.
        return knot.state.blockingFirst()
    }

    @Test
    fun loadedDataBecomesTheScreenAndAFailedReloadKeepsIt() {
        // The fields follow the data: consent true becomes Toggle(true), newsletter false becomes
        // Toggle(false), and marketing stays null.
        val loaded = EditState.Loaded("Privacy", 4, "Choose", Toggle(true), Toggle(false), true, null, false)

        // The unknown failure that follows the success must not replace the loaded screen.
        assertEquals(loaded, stateAfterLoading(Result2.Success(data), NetworkStatus.unknown()))
    }

    @Test
    fun failedFirstLoadLeavesTheScreenUnavailable() {
        assertEquals(
            EditState.Unavailable(UiText.fromResource(ResourceIds.error_connectivity)),
            stateAfterLoading(NetworkStatus.connectivity())
        )
    }
}
