package product

/** Makes the map markers of a product's areas; ProductSelectionPresenter is handed one. */
interface GenerateProductAreaMapMarkersAction
