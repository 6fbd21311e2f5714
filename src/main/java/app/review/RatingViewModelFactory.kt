/*
 * Builds the rating view model through a component made from the shared service container,
 * MainRouter and the given args.
 */
package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.product.mapping.RatingArgs
import app.injection.MainRouter
import app.api2.ServiceContainer

class RatingViewModelFactory(
    private val args: RatingArgs
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: whatever the component provides is cast to T, so a mismatch fails
     * only where the caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RatingComponent2
            .builder()
            .setCoreComponent(ServiceContainer.get())
            .setUiModule(MainRouter.instance)
            .setFeedbackDeps(MainRouter.instance)
            .setRatingDeps(ReviewArgsHolder(args))
            .build()
            .viewModel as T
    }

}
