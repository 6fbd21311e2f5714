package app.places

/**
 * Place search: autocomplete predictions and place details (implemented by PlaceRepository).
 */
interface PlaceRepositoryApi
