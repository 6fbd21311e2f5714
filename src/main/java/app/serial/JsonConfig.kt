/*
 * Builds the app's Json instance. Defaults are always written, unknown keys are ignored, and null
 * properties are omitted. Contextual serializers are registered for LocalDate, LocalDateTime and
 * Instant. The allowed concrete subclasses are listed for two polymorphic base types, so decoding
 * can pick a subclass from the class discriminator.
 */
package app.serial

import api.models.PolymorphicEntry
import api.models.PurchaseWriteRequest
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * Each call creates a fresh Json instance.
 */
fun jsonConfig(): Json =
    Json {
        configure()
    }

private fun JsonBuilder.configure() {
    encodeDefaults = true
    ignoreUnknownKeys = true
    // With explicitNulls off, nulls are left out when encoding, and missing nullable fields decode
    // as null.
    explicitNulls = false

    serializersModule =
        SerializersModule {
            // These apply where a property or type argument is marked @Contextual.
            contextual(
                LocalDate::class,
                LocalDateSerializer,
            )
            contextual(
                LocalDateTime::class,
                LocalDateTimeSerializer,
            )
            contextual(
                Instant::class,
                InstantSerializer,
            )
            // A payload whose discriminator names an unlisted subclass fails to decode, so every
            // new Payload subclass needs an entry here.
            polymorphic(PurchaseWriteRequest.Payload::class) {
                subclass(
                    PurchaseWriteRequest.Payload.Metadata::class,
                    PurchaseWriteRequest.Payload.Metadata.serializer(),
                )
                subclass(
                    PurchaseWriteRequest.Payload.Content::class,
                    PurchaseWriteRequest.Payload.Content
                        .serializer(),
                )
            }
            polymorphic(PolymorphicEntry::class) {
                subclass(
                    PolymorphicEntry.Regular::class,
                    PolymorphicEntry.Regular
                        .serializer(),
                )
                subclass(
                    PolymorphicEntry.Extended::class,
                    PolymorphicEntry.Extended
                        .serializer(),
                )
                subclass(
                    PolymorphicEntry.Empty::class,
                    PolymorphicEntry.Empty
                        .serializer(),
                )
            }
        }
}
