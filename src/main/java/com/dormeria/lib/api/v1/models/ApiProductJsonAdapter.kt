/*
 * Converts ApiProduct to and from a JSON object with snake_case member names, and hands each
 * member to a nested adapter taken from the given Moshi instance. fromJson matches each incoming
 * name against one options table and reads the value into a nullable local. Only after the closing
 * brace does it build ApiProduct, and it throws for any required member that never arrived.
 * settings and driver_note skip the nested adapters: they are read as raw maps and written as
 * inline enabled objects, with opposite defaults. writeApiProduct emits every member in the
 * table's order, and toJson just forwards to it.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import rating.Alignment
import java.time.ZoneId

internal class ApiProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProduct>() {
    /**
     * selectName returns a name's position in this table, and fromJson's when branches are keyed
     * on those positions: 0 is id, 9 is ride_options, 29 is settings and 34 is how_it_works.
     * Adding or reordering a name here shifts every later index, so the branches must move with
     * it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "version",
            "name",
            "description",
            "timezone",
            "drt_area",
            "intermodal_area",
            "bounding_box",
            "default_map_bounding_box",
            "ride_options",
            "product_ride_options",
            "passenger_types",
            "passenger_options",
            "prebookable",
            "ad_hoc_bookable",
            "requires_fixed_station",
            "fixed_stations",
            "announcements",
            "tipping",
            "display_stations_on_map",
            "cancellation_statements",
            "features",
            "ride_rating_criteria",
            "avatar",
            "avatar_darkmode",
            "help_url",
            "support_email",
            "support_website_url",
            "support_phone_number",
            "settings",
            "driver_note",
            "price_info",
            "validity",
            "footer",
            "how_it_works",
        )

    /**
     * Serves the required id and name. A null read for either is turned into an error by the
     * checks in fromJson, not by this adapter's declared type.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "version")

    /**
     * Uses the same String lookup as stringAdapter but is typed nullable. It serves every optional
     * text member, from description through how_it_works, and a JSON null there is kept as null.
     */
    private val optionalStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * Every nested adapter, this ZoneId one included, is looked up once when this adapter is
     * constructed and then reused for every read and write. The Moshi instance passed in must
     * therefore be able to supply each of these types.
     */
    private val zoneIdAdapter: JsonAdapter<ZoneId> =
        moshi.adapter(ZoneId::class.java, emptySet(), "timezone")

    private val drtAreaAdapter: JsonAdapter<PassengerApiArea> =
        moshi.adapter(PassengerApiArea::class.java, emptySet(), "drtArea")

    /**
     * Has the same PassengerApiArea type as drtAreaAdapter, but is typed nullable because
     * intermodal_area may be null or absent, while drt_area is required.
     */
    private val intermodalAreaAdapter: JsonAdapter<PassengerApiArea?> =
        moshi.adapter(PassengerApiArea::class.java, emptySet(), "intermodalArea")

    /**
     * Shared by bounding_box and default_map_bounding_box, both of which are optional.
     */
    private val boundingBoxAdapter: JsonAdapter<ApiBoundingBox?> =
        moshi.adapter(ApiBoundingBox::class.java, emptySet(), "boundingBox")

    private val rideOptionsAdapter: JsonAdapter<ApiRideOptions> =
        moshi.adapter(ApiRideOptions::class.java, emptySet(), "rideOptions")

    /**
     * Each list member gets its own List adapter built with Types.newParameterizedType, so that
     * Moshi resolves the element type.
     */
    private val productRideOptionsAdapter: JsonAdapter<List<ApiProduct.RideOptions>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiProduct.RideOptions::class.java,
            ),
            emptySet(),
            "productRideOptions",
        )

    private val passengerTypesAdapter: JsonAdapter<List<ApiProduct.PassengerType>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiProduct.PassengerType::class.java,
            ),
            emptySet(),
            "passengerTypes",
        )

    /**
     * Reads the passenger_options member into the property named sylaVo. Its error messages name
     * both sylaVo and passenger_options.
     */
    private val sylaVoAdapter: JsonAdapter<List<ApiProduct.PassengerOption>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiProduct.PassengerOption::class.java,
            ),
            emptySet(),
            "sylaVo",
        )

    /**
     * One Boolean adapter serves all four required flags: prebookable, ad_hoc_bookable,
     * requires_fixed_station and display_stations_on_map.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "prebookable")

    private val fixedStationsAdapter: JsonAdapter<List<ApiStationResponse>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiStationResponse::class.java,
            ),
            emptySet(),
            "fixedStations",
        )

    private val announcementsAdapter: JsonAdapter<List<ApiAnnouncement>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiAnnouncement::class.java,
            ),
            emptySet(),
            "announcements",
        )

    private val tippingAdapter: JsonAdapter<ApiTipping?> =
        moshi.adapter(ApiTipping::class.java, emptySet(), "tipping")

    /**
     * Typed as a nullable list because cancellation_statements is optional, whereas the other list
     * members are required.
     */
    private val cancellationStatementsAdapter: JsonAdapter<List<ApiCancellationStatement>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ApiCancellationStatement::class.java,
            ),
            emptySet(),
            "cancellationStatements",
        )

    private val featuresAdapter: JsonAdapter<ApiProduct.Features> =
        moshi.adapter(ApiProduct.Features::class.java, emptySet(), "features")

    private val rideRatingCriteriaAdapter: JsonAdapter<List<Alignment>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Alignment::class.java,
            ),
            emptySet(),
            "rideRatingCriteria",
        )

    /**
     * Shared by avatar and avatar_darkmode, both of which are optional.
     */
    private val avatarAdapter: JsonAdapter<ApiAvatar?> =
        moshi.adapter(ApiAvatar::class.java, emptySet(), "avatar")

    override fun fromJson(reader: JsonReader): ApiProduct {
        reader.beginObject()
        // Every member starts unset. A later occurrence of the same name overwrites an earlier
        // one, so with duplicates the last value wins.
        var id: String? = null
        var version: Int? = null
        var name: String? = null
        var description: String? = null
        var timezone: ZoneId? = null
        var drtArea: PassengerApiArea? = null
        var intermodalArea: PassengerApiArea? = null
        var boundingBox: ApiBoundingBox? = null
        var defaultMapBoundingBox: ApiBoundingBox? = null
        var rideOptions: ApiRideOptions? = null
        var productRideOptions: List<ApiProduct.RideOptions>? = null
        var passengerTypes: List<ApiProduct.PassengerType>? = null
        var sylaVo: List<ApiProduct.PassengerOption>? = null
        var prebookable: Boolean? = null
        var adHocBookable: Boolean? = null
        var requiresFixedStation: Boolean? = null
        var fixedStations: List<ApiStationResponse>? = null
        var announcements: List<ApiAnnouncement>? = null
        var tipping: ApiTipping? = null
        var displayStationsOnMap: Boolean? = null
        var cancellationStatements: List<ApiCancellationStatement>? = null
        var features: ApiProduct.Features? = null
        var rideRatingCriteria: List<Alignment>? = null
        var avatar: ApiAvatar? = null
        var avatarDarkmode: ApiAvatar? = null
        var helpUrl: String? = null
        var supportEmail: String? = null
        var supportWebsiteUrl: String? = null
        var supportPhoneNumber: String? = null
        // settings and driver_note are the only members that start with a value instead of null.
        // If settings never appears it keeps Settings()'s own default, and if driver_note never
        // appears it stays disabled.
        var settings = ApiProduct.Settings()
        var driverNote = ApiProduct.Settings(enabled = false)
        var priceInfo: String? = null
        var validity: String? = null
        var footer: String? = null
        var howItWorks: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // For a required member, a JSON null is rejected here with unexpectedNull,
                    // naming both the Kotlin property and the JSON key. Absence is caught later,
                    // when the object is built.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)
                }

                2 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                3 -> {
                    // An optional member accepts JSON null, which leaves the local null exactly as
                    // if the member were absent.
                    description = optionalStringAdapter.fromJson(reader)
                }

                4 -> {
                    timezone = zoneIdAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timezone", "timezone", reader)
                }

                5 -> {
                    drtArea = drtAreaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("drtArea", "drt_area", reader)
                }

                6 -> {
                    intermodalArea = intermodalAreaAdapter.fromJson(reader)
                }

                7 -> {
                    boundingBox = boundingBoxAdapter.fromJson(reader)
                }

                8 -> {
                    // default_map_bounding_box reuses the bounding box adapter but is stored
                    // separately, so it may be set with or without bounding_box.
                    defaultMapBoundingBox = boundingBoxAdapter.fromJson(reader)
                }

                9 -> {
                    rideOptions = rideOptionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rideOptions", "ride_options", reader)
                }

                10 -> {
                    productRideOptions = productRideOptionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productRideOptions", "product_ride_options", reader)
                }

                11 -> {
                    passengerTypes = passengerTypesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("passengerTypes", "passenger_types", reader)
                }

                12 -> {
                    // The passenger_options key fills sylaVo.
                    sylaVo = sylaVoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sylaVo", "passenger_options", reader)
                }

                13 -> {
                    prebookable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("prebookable", "prebookable", reader)
                }

                14 -> {
                    adHocBookable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adHocBookable", "ad_hoc_bookable", reader)
                }

                15 -> {
                    requiresFixedStation = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "requiresFixedStation",
                            "requires_fixed_station",
                            reader,
                        )
                }

                16 -> {
                    fixedStations = fixedStationsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("fixedStations", "fixed_stations", reader)
                }

                17 -> {
                    announcements = announcementsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("announcements", "announcements", reader)
                }

                18 -> {
                    tipping = tippingAdapter.fromJson(reader)
                }

                19 -> {
                    displayStationsOnMap =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "displayStationsOnMap",
                                "display_stations_on_map",
                                reader,
                            )
                }

                20 -> {
                    cancellationStatements = cancellationStatementsAdapter.fromJson(reader)
                }

                21 -> {
                    features = featuresAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("features", "features", reader)
                }

                22 -> {
                    rideRatingCriteria =
                        rideRatingCriteriaAdapter.fromJson(
                            reader,
                        ) ?: throw Util.unexpectedNull("rideRatingCriteria", "ride_rating_criteria", reader)
                }

                23 -> {
                    // avatar and avatar_darkmode are read independently, and neither falls back to
                    // the other.
                    avatar = avatarAdapter.fromJson(reader)
                }

                24 -> {
                    avatarDarkmode = avatarAdapter.fromJson(reader)
                }

                25 -> {
                    helpUrl = optionalStringAdapter.fromJson(reader)
                }

                26 -> {
                    supportEmail = optionalStringAdapter.fromJson(reader)
                }

                27 -> {
                    supportWebsiteUrl = optionalStringAdapter.fromJson(reader)
                }

                28 -> {
                    supportPhoneNumber = optionalStringAdapter.fromJson(reader)
                }

                29 -> {
                    // The value is read as a plain JSON tree, and enabled is true unless it is
                    // exactly Boolean false. So {"enabled": false} disables, while {}, {"enabled":
                    // "no"} and a JSON null settings value all give true. A value that is neither
                    // an object nor null fails the Map cast with ClassCastException.
                    settings = ApiProduct.Settings(enabled = (reader.readJsonValue() as Map<*, *>?)?.get("enabled") != false)
                }

                30 -> {
                    // Uses the inverse rule of settings: enabled is true only when it is exactly
                    // Boolean true. So {}, {"enabled": null}, {"enabled": "true"} and a JSON null
                    // driver_note all give false. A non-object value fails the same cast.
                    driverNote = ApiProduct.Settings(enabled = (reader.readJsonValue() as Map<*, *>?)?.get("enabled") == true)
                }

                // Branches 31 to 34 are the same optional-string reads, written as single
                // expressions.
                31 -> priceInfo = optionalStringAdapter.fromJson(reader)
                32 -> validity = optionalStringAdapter.fromJson(reader)
                33 -> footer = optionalStringAdapter.fromJson(reader)
                34 -> howItWorks = optionalStringAdapter.fromJson(reader)
            }
        }
        // endObject runs before the checks below, so the whole object has been consumed before any
        // missing member is reported.
        reader.endObject()
        // Seventeen members are required, from id through rideRatingCriteria, and every other
        // member may be missing and is passed as null. The checks run in the order the arguments
        // are written, so if both version and name are missing, the error reports version.
        return ApiProduct(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            timezone = timezone ?: throw Util.missingProperty("timezone", "timezone", reader),
            drtArea = drtArea ?: throw Util.missingProperty("drtArea", "drt_area", reader),
            intermodalArea = intermodalArea,
            boundingBox = boundingBox,
            defaultMapBoundingBox = defaultMapBoundingBox,
            rideOptions = rideOptions ?: throw Util.missingProperty("rideOptions", "ride_options", reader),
            productRideOptions = productRideOptions
                ?: throw Util.missingProperty("productRideOptions", "product_ride_options", reader),
            passengerTypes = passengerTypes
                ?: throw Util.missingProperty("passengerTypes", "passenger_types", reader),
            sylaVo = sylaVo
                ?: throw Util.missingProperty("sylaVo", "passenger_options", reader),
            prebookable = prebookable ?: throw Util.missingProperty("prebookable", "prebookable", reader),
            adHocBookable = adHocBookable ?: throw Util.missingProperty("adHocBookable", "ad_hoc_bookable", reader),
            requiresFixedStation = requiresFixedStation
                ?: throw Util.missingProperty(
                    "requiresFixedStation",
                    "requires_fixed_station",
                    reader,
                ),
            fixedStations = fixedStations
                ?: throw Util.missingProperty("fixedStations", "fixed_stations", reader),
            announcements = announcements
                ?: throw Util.missingProperty("announcements", "announcements", reader),
            tipping = tipping,
            displayStationsOnMap = displayStationsOnMap
                ?: throw Util.missingProperty(
                    "displayStationsOnMap",
                    "display_stations_on_map",
                    reader,
                ),
            cancellationStatements = cancellationStatements,
            features = features ?: throw Util.missingProperty("features", "features", reader),
            rideRatingCriteria = rideRatingCriteria
                ?: throw Util.missingProperty("rideRatingCriteria", "ride_rating_criteria", reader),
            avatar = avatar,
            avatarDarkmode = avatarDarkmode,
            helpUrl = helpUrl,
            supportEmail = supportEmail,
            supportWebsiteUrl = supportWebsiteUrl,
            supportPhoneNumber = supportPhoneNumber,
            settings = settings,
            driverNote = driverNote,
            priceInfo = priceInfo,
            validity = validity,
            footer = footer,
            howItWorks = howItWorks,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ApiProduct?,
    ) = writeApiProduct(writer, value)

    fun writeApiProduct(
        writer: JsonWriter,
        value: ApiProduct?,
    ) {
        // A null product throws NullPointerException instead of being written as JSON null; wrap
        // the adapter with nullSafe() when nulls must be written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All 35 members are written in the same order as the options table, optional ones
        // included. Null optional values are handed to their adapters, so whether a null member
        // shows up in the output depends on those adapters and on the writer.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("version")
        intAdapter.toJson(writer, value.version)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        optionalStringAdapter.toJson(writer, value.description)
        writer.name("timezone")
        zoneIdAdapter.toJson(writer, value.timezone)
        writer.name("drt_area")
        drtAreaAdapter.toJson(writer, value.drtArea)
        writer.name("intermodal_area")
        intermodalAreaAdapter.toJson(writer, value.intermodalArea)
        writer.name("bounding_box")
        boundingBoxAdapter.toJson(writer, value.boundingBox)
        writer.name("default_map_bounding_box")
        boundingBoxAdapter.toJson(writer, value.defaultMapBoundingBox)
        writer.name("ride_options")
        rideOptionsAdapter.toJson(writer, value.rideOptions)
        writer.name("product_ride_options")
        productRideOptionsAdapter.toJson(writer, value.productRideOptions)
        writer.name("passenger_types")
        passengerTypesAdapter.toJson(writer, value.passengerTypes)
        writer.name("passenger_options")
        sylaVoAdapter.toJson(writer, value.sylaVo)
        writer.name("prebookable")
        booleanAdapter.toJson(writer, value.prebookable)
        writer.name("ad_hoc_bookable")
        booleanAdapter.toJson(writer, value.adHocBookable)
        writer.name("requires_fixed_station")
        booleanAdapter.toJson(writer, value.requiresFixedStation)
        writer.name("fixed_stations")
        fixedStationsAdapter.toJson(writer, value.fixedStations)
        writer.name("announcements")
        announcementsAdapter.toJson(writer, value.announcements)
        writer.name("tipping")
        tippingAdapter.toJson(writer, value.tipping)
        writer.name("display_stations_on_map")
        booleanAdapter.toJson(writer, value.displayStationsOnMap)
        writer.name("cancellation_statements")
        cancellationStatementsAdapter.toJson(writer, value.cancellationStatements)
        writer.name("features")
        featuresAdapter.toJson(writer, value.features)
        writer.name("ride_rating_criteria")
        rideRatingCriteriaAdapter.toJson(writer, value.rideRatingCriteria)
        writer.name("avatar")
        avatarAdapter.toJson(writer, value.avatar)
        writer.name("avatar_darkmode")
        avatarAdapter.toJson(writer, value.avatarDarkmode)
        writer.name("help_url")
        optionalStringAdapter.toJson(writer, value.helpUrl)
        writer.name("support_email")
        optionalStringAdapter.toJson(writer, value.supportEmail)
        writer.name("support_website_url")
        optionalStringAdapter.toJson(writer, value.supportWebsiteUrl)
        writer.name("support_phone_number")
        optionalStringAdapter.toJson(writer, value.supportPhoneNumber)
        // settings and driver_note are written inline as an object holding a boolean enabled. The
        // reader maps that boolean back to the same value under either rule, so both survive a
        // round trip.
        writer.name("settings").beginObject().name("enabled").value(value.settings.enabled).endObject()
        writer.name("driver_note").beginObject().name("enabled").value(value.driverNote.enabled).endObject()
        writer.name("price_info")
        optionalStringAdapter.toJson(writer, value.priceInfo)
        writer.name("validity")
        optionalStringAdapter.toJson(writer, value.validity)
        writer.name("footer")
        optionalStringAdapter.toJson(writer, value.footer)
        writer.name("how_it_works")
        optionalStringAdapter.toJson(writer, value.howItWorks)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(32)
            .append("GeneratedJsonAdapter(")
            .append("ApiProduct")
            .append(')')
            .toString()
    }
}
