/*
 * Checks ResetFeature on an EditState knot that starts at Loaded with version 3. Cancel leaves the
 * state as it is and navigates with CANCEL, but only from Loaded. Reset moves the state to Idle.
 * An extra prime records every Navigate action so the tests can check it.
 */
package app.receipt.sync

import de.halfbit.knot3.compositeKnot
import org.junit.Assert.assertEquals
import org.junit.Test
import privacy.EditAction
import privacy.EditChange
import privacy.EditState
import privacy.NavigationOutcome

class ResetFeatureTest {

    private val navigations = mutableListOf<EditAction>()

    private val knot = compositeKnot<EditState> { state { initial = EditState.Loaded(version = 3) } }.apply {
        ResetFeature().install(this)
        // The recorded list is what the tests compare against.
        registerPrime<EditChange, EditAction> { actions { watch<EditAction.Navigate> { navigations += it } } }
        compose()
    }

    @Test
    fun cancelKeepsStateAndNavigatesThenResetStartsIdle() {
        val states = knot.state.test()

        knot.change.accept(EditChange.Cancel)
        knot.change.accept(EditChange.Reset)

        // Only two values appear, which means Cancel emitted no new state.
        states.assertValues(EditState.Loaded(version = 3), EditState.Idle)
        assertEquals(listOf(EditAction.Navigate(NavigationOutcome.CANCEL)), navigations)
    }

    @Test
    fun cancelOutsideLoadedDoesNotNavigate() {
        knot.change.accept(EditChange.Reset)
        knot.change.accept(EditChange.Cancel)

        knot.state.test().assertValue(EditState.Idle)
        // Cancel after Reset, while the state is Idle, records no navigation.
        assertEquals(emptyList<EditAction>(), navigations)
    }
}
