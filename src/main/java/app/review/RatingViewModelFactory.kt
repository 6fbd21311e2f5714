package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.product.mapping.RatingArgs
import app.bootstrap.ServiceLocator
import app.api2.ServiceContainer
import app.density.Density

class RatingViewModelFactory(
    private val args: RatingArgs
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every modelClass gets the component's view model. The unchecked cast only holds when
        // RatingViewModel is requested.
        return RatingComponent3
            .builder()
            .serviceContainer(ServiceContainer.get())
            .bootstrapper(ServiceLocator.get())
            .density(Density.get())
            .reviewArgs(ReviewArgsHolder(args))
            .build()
            .build() as T
    }

}
