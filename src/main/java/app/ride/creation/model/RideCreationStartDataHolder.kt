/*
 * Builds the ride creation view model from the start data for any class asked for, since create
 * ignores modelClass.
 */
package app.ride.creation.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ride.creation.viewmodel.RideCreationViewModel

/** Creates the ride creation view model for [startData]. */
class RideCreationStartDataHolder(private val startData: StartData) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked, so a modelClass other than RideCreationViewModel fails only where the
     * caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RideCreationViewModel(startData) as T
}
