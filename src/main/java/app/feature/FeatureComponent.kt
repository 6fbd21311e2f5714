package app.feature

import product.SaveSelectedProductAction
import product.SelectedProduct

/** The parts screen components share with the booking feature: where a picked product is kept. */
interface FeatureComponent {
    val saveSelectedProductAction: SaveSelectedProductAction

    companion object : FeatureComponent {
        override val saveSelectedProductAction: SaveSelectedProductAction get() = SelectedProduct

        fun get(): FeatureComponent = this
    }
}
