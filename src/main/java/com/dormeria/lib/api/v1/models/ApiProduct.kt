/*
 * Describes one bookable product from the bootstrap response: its service areas, ride and
 * passenger options, stations, announcements, feature flags, rating criteria, avatars and support
 * contacts. The generated Moshi adapter reads these from snake_case keys, and several Kotlin names
 * differ from their keys, such as sylaVo for passenger_options and hasEldeZo for has_ride_series.
 * The nested enums share one pattern: @Json binds each wire value to a constant, and json.Fallback
 * names a further constant. RideOptions and PassengerOption both use DataType.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import rating.Alignment
import java.time.ZoneId

/**
 * Non-null properties without a default, such as drtArea, fixedStations and features, must be
 * present and non-null or the generated adapter fails the read. Properties with a default may be
 * left out.
 */
@JsonClass(generateAdapter = true)
data class ApiProduct(
    val id: String,
    val version: Int,
    val name: String,
    val description: String?,
    val timezone: ZoneId,
    @Json(name = "drt_area") val drtArea: PassengerApiArea,
    @Json(name = "intermodal_area") val intermodalArea: PassengerApiArea?,
    @Json(name = "bounding_box") val boundingBox: ApiBoundingBox?,
    @Json(name = "default_map_bounding_box") val defaultMapBoundingBox: ApiBoundingBox?,
    @Json(name = "ride_options") val rideOptions: ApiRideOptions,
    @Json(name = "product_ride_options") val productRideOptions: List<RideOptions>,
    @Json(name = "passenger_types") val passengerTypes: List<PassengerType>,
    @Json(name = "passenger_options") val sylaVo: List<PassengerOption>,
    val prebookable: Boolean,
    @Json(name = "ad_hoc_bookable") val adHocBookable: Boolean,
    @Json(name = "requires_fixed_station") val requiresFixedStation: Boolean,
    @Json(name = "fixed_stations") val fixedStations: List<ApiStationResponse>,
    val announcements: List<ApiAnnouncement>,
    val tipping: ApiTipping?,
    @Json(name = "display_stations_on_map") val displayStationsOnMap: Boolean,
    @Json(name = "cancellation_statements") val cancellationStatements: List<ApiCancellationStatement>?,
    val features: Features,
    @Json(name = "ride_rating_criteria") val rideRatingCriteria: List<Alignment>,
    val avatar: ApiAvatar?,
    @Json(name = "avatar_darkmode") val avatarDarkmode: ApiAvatar?,
    @Json(name = "help_url") val helpUrl: String?,
    @Json(name = "support_email") val supportEmail: String?,
    @Json(name = "support_website_url") val supportWebsiteUrl: String?,
    @Json(name = "support_phone_number") val supportPhoneNumber: String?,
    /** Whether the product is offered; a product without settings is. */
    val settings: Settings = Settings(),
    /** Whether the passenger may leave the driver a note; not without the setting. */
    @Json(name = "driver_note") val driverNote: Settings = Settings(enabled = false),
    /** The product's own help texts; absent ones fall back to the client's. */
    @Json(name = "price_info") val priceInfo: String? = null,
    val validity: String? = null,
    val footer: String? = null,
    @Json(name = "how_it_works") val howItWorks: String? = null,
) {
    // Settings serves both settings and driver_note, with a different default at each use; unlike
    // the other nested types it carries no @JsonClass annotation.
    data class Settings(val enabled: Boolean = true)

    // Tells which kind of value an option holds. UNSUPPORTED has no @Json name, so no wire value
    // matches it by name; it is the constant json.Fallback names.
    @json.Fallback(name = "UNSUPPORTED")
    enum class DataType {
        @Json(name = "boolean") BOOLEAN,
        @Json(name = "integer") INTEGER,
        @Json(name = "string") STRING,
        UNSUPPORTED,
    }

    // A product-level ride option with its data type, slug, localized label and kind; bookable is
    // kept as sent, and nothing here filters on it.
    @JsonClass(generateAdapter = true)
    data class RideOptions(
        @Json(name = "data_type") val dataType: DataType,
        val slug: String,
        @Json(name = "localized_name") val localizedName: String,
        @Json(name = "option_type") val optionType: OptionType,
        val bookable: Boolean,
    ) {
        /**
         * Unlike the UNSUPPORTED constants, DEFAULT also has its own wire name, default, so it is
         * both an explicit value and the constant json.Fallback names; the other two OptionType
         * enums follow the same pattern.
         */
        @json.Fallback(name = "DEFAULT")
        enum class OptionType {
            @Json(name = "book_for_others") BOOK_FOR_OTHERS,
            @Json(name = "storage") STORAGE,
            @Json(name = "default") DEFAULT,
        }
    }

    // A passenger category; unlike the two option types it carries no DataType.
    @JsonClass(generateAdapter = true)
    data class PassengerType(
        val slug: String,
        @Json(name = "localized_name") val localizedName: String,
        @Json(name = "localized_info") val localizedInfo: String?,
        @Json(name = "option_type") val optionType: OptionType,
        val bookable: Boolean,
    ) {
        @json.Fallback(name = "DEFAULT")
        enum class OptionType {
            @Json(name = "adult") ADULT,
            @Json(name = "child") CHILD,
            @Json(name = "infant") INFANT,
            @Json(name = "default") DEFAULT,
        }
    }

    // A passenger option with a DataType, like RideOptions, plus optional info, description and
    // link texts.
    @JsonClass(generateAdapter = true)
    data class PassengerOption(
        @Json(name = "data_type") val dataType: DataType,
        val slug: String,
        @Json(name = "localized_name") val localizedName: String,
        @Json(name = "localized_info") val localizedInfo: String?,
        @Json(name = "localized_description") val localizedDescription: String?,
        @Json(name = "localized_link") val localizedLink: String?,
        @Json(name = "localized_link_text") val localizedLinkText: String?,
        @Json(name = "option_type") val optionType: OptionType,
        val bookable: Boolean,
    ) {
        /**
         * Wire values are lower case, some with underscores, for example id_card for ID_CARD and
         * pt_ticket for PT_TICKET.
         */
        @json.Fallback(name = "DEFAULT")
        enum class OptionType {
            @Json(name = "accompanying") ACCOMPANYING,
            @Json(name = "bahncard") BAHNCARD,
            @Json(name = "bicycle") BICYCLE,
            @Json(name = "childseat") CHILDSEAT,
            @Json(name = "dog") DOG,
            @Json(name = "german_railway") GERMAN_RAILWAY,
            @Json(name = "luggage") LUGGAGE,
            @Json(name = "national_ticket") NATIONAL_TICKET,
            @Json(name = "pt_ticket") PT_TICKET,
            @Json(name = "pushchair") PUSHCHAIR,
            @Json(name = "walker") WALKER,
            @Json(name = "wheelchair") WHEELCHAIR,
            @Json(name = "id_card") ID_CARD,
            @Json(name = "disabled_pass") DISABLED_PASS,
            @Json(name = "default") DEFAULT,
        }
    }

    /** Read by ApiProduct_FeaturesJsonAdapter; each flag defaults to false. */
    @JsonClass(generateAdapter = true)
    data class Features(
        @Json(name = "has_voucher") val hasVoucher: Boolean = false,
        @Json(name = "has_ride_series") val hasEldeZo: Boolean = false,
        /** Whether the product's map shows points of interest (venues). */
        @Json(name = "has_points_of_interest") val hasPointsOfInterest: Boolean = false,
        /** Whether passengers can be added to a booked ride. */
        @Json(name = "has_passenger_updates") val hasPassengerUpdates: Boolean = false,
    )
}
