package api.models

import kotlinx.serialization.Serializable

/** The entry kinds the app's JSON configuration (`app.serial.jsonConfig`) registers; no file reads their fields. */
@Serializable
sealed interface PolymorphicEntry {
    @Serializable
    data object Regular : PolymorphicEntry

    @Serializable
    data object Extended : PolymorphicEntry

    @Serializable
    data object Empty : PolymorphicEntry
}
