/*
 * States for a credit package list: initial, empty, or loaded with packages, a selected package
 * and a purchasing flag.
 */
package app.credits

import com.dormeria.lib.api.v1.models.ApiOfferedCreditPackage

sealed interface PackagesState {
    data object Init : PackagesState

    data object Empty : PackagesState

    data class Loaded(
        val packages: List<ApiOfferedCreditPackage>,
        val selected: ApiOfferedCreditPackage,
        val purchasing: Boolean
    ) : PackagesState
}
