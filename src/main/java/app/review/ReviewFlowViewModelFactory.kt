/*
 * Builds ReviewFlowViewModel with the Android main-thread scheduler; a request for a class that
 * ReviewFlowViewModel cannot be assigned to fails the check with IllegalStateException.
 */
package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Factory for [ReviewFlowViewModel].
 */
object ReviewFlowViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(ReviewFlowViewModel::class.java)) {
            "Unknown ViewModel class $modelClass"
        }
        return modelClass.cast(
            ReviewFlowViewModel(scheduler = AndroidSchedulers.mainThread())
        )!!
    }
}
