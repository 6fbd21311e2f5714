/*
 * Runs the add-card screen as a Knot state machine whose states are ErrorMessages, whose changes
 * are LanroDexState values and whose actions are EditAction values. Changes come from the setup
 * fetch in the events block and from the Save and ActivityResult action flows. The reducer maps
 * each change to a new state plus, in most branches, one follow-up action. Save and ActivityResult
 * feed their results back as new changes, while Submit, Forward and ShowError end in calls to
 * storage, the snackbar queue and the dispatcher.
 */
package card.flow

import consumers.ResultConsumer
import relay.IntentRelay
import app.knot.effects
import app.knot.flowPerform
import app.knot.name
import de.halfbit.knot3.Knot
import de.halfbit.knot3.knot
import kotlinx.coroutines.flow.mapLatest
import app.resources2.ResourceIds
import result.Result2 as Result
import setup.SetupSource
import app.stripe.setup.SetupStatus
import app.event.SnackbarEventQueue
import text.UiText

object AddCardFeature {
  fun buildFeature(
    state: ContentState,
    editState: EditState,
    setupFetcher: SetupSource,
    dispatcher: IntentRelay,
    storage: ResultConsumer,
    messageQueue: SnackbarEventQueue
  ): Knot<ErrorMessages, LanroDexState> = createKnot(state, editState, setupFetcher, dispatcher, storage, messageQueue)

  private fun createKnot(
    state: ContentState,
    editState: EditState,
    setupFetcher: SetupSource,
    dispatcher: IntentRelay,
    storage: ResultConsumer,
    messageQueue: SnackbarEventQueue
  ): Knot<ErrorMessages, LanroDexState> = knot<ErrorMessages, LanroDexState, EditAction> {
    name("AddCreditCard")
    // Holds until the first change arrives.
    state { initial = ErrorMessages.None }
    changes {
      reduce { change -> 
        when(change) {
          LanroDexState.Ready -> ErrorMessages.Error + EditAction.Submit
          is LanroDexState.LoadedState -> ErrorMessages.Load + EditAction.Save(change.value)
          is LanroDexState.LoadedState.Saved -> ErrorMessages.Saved + EditAction.Forward(change.payload)
          is LanroDexState.Returned -> ErrorMessages.Edit + EditAction.ActivityResult(change.requestCode, change.intent)
          is LanroDexState.Error -> ErrorMessages.Error + change.error?.let { EditAction.ShowError(it) }
          // Clears the state without emitting a follow-up action.
          LanroDexState.LoadingState -> ErrorMessages.Cleared.only
        }
       }
    }
    actions {
      flowPerform<EditAction.Save> {
        // mapLatest cancels a save still running when a newer Save arrives, so only the latest
        // result becomes a change.
        mapLatest { action ->
          when (val result = state.save(action.mapper)) {
            is Result.Success -> LanroDexState.LoadedState.Saved(result.data)
            is Result.Failure -> LanroDexState.Error(result.error)
          }
        }
      }
      flowPerform<EditAction.ActivityResult> {
        // A successful result leads to LoadingState, which the reducer turns into Cleared with no
        // action.
        mapLatest { action ->
          when (val result = editState.handleResult(action.requestCode, action.intent)) {
            is Result.Success -> LanroDexState.LoadingState
            is Result.Failure -> LanroDexState.Error(result.error)
          }
        }
      }
      watch<EditAction.Submit> { storage.accept(Unit) }
      watch<EditAction.Forward> { messageQueue.accept(it.payload) }
      watch<EditAction.ShowError> { dispatcher.forward(it.error) }
    }
    events {
      effects {
        // The fetch result is posted as a change, so it passes through the same reducer as the
        // action results.
        when (val result = setupFetcher.fetch()) {
          is Result.Success -> LanroDexState.Ready
          is Result.Failure -> {
            // Only one failure kind comes with a message for the user
            val errorMessage = when (result.error) {
              SetupStatus.Cancelled -> null
              SetupStatus.Interrupted -> null
              SetupStatus.Dismissed -> null
              SetupStatus.NoFailure -> UiText.resource(ResourceIds.cardSetupError)
            }
            // A null message here means no ShowError action follows.
            LanroDexState.Error(errorMessage)
          }
        }
      }
    }
  }
}
