package app.receipt.sync

import model.EditAction
import model.Feature

/**
 * Wrapping turns a model.Feature into an EditAction so a reducer can dispatch it, and
 * SignalerFeature unwraps it again.
 */
fun Feature.wrapAction(): EditAction.FeatureEditAction =
    EditAction.FeatureEditAction(this)
