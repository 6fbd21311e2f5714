package app.receipt.sync

import model.EditAction
import model.Feature

/**
 * Wrapping turns a model.Feature into an EditAction so a reducer can dispatch it, and
 * SignalerFeature unwraps it again.
 */
fun Feature.wrapAction(): EditAction.FeatureEditAction =
    EditAction.FeatureEditAction(this)

/** Wraps a privacy screen's [privacy.UiEffect] into the action its knot dispatches. */
object ActionFactory {
    fun wrapAction(effect: privacy.UiEffect): privacy.EditAction = privacy.EditAction.Effect(effect)
}

/** Wraps a privacy screen's [privacy.NavigationOutcome] into the action its knot dispatches. */
fun wrapAction(outcome: privacy.NavigationOutcome): privacy.EditAction = privacy.EditAction.Navigate(outcome)

/** The content a reload of the privacy settings loads: as it stands now. */
object FeatureDefaults {
    fun value() = ContentState.current()
}
