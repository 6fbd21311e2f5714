/*
 * Loads the saved passenger and its options from the DAO, checks them against the booking
 * constraints, and falls back to a default passenger when nothing usable is stored. select
 * switches to the dispatcher, so both the DAO read and the blocking profile read in the fallback
 * run off the caller's thread. Stored option values are strings tagged with a value type; each is
 * parsed by that type before it is attached to its matching option definition.
 */
package app.booking3

import userprofile.UserProfileRepository
import api.product.mapping.Passenger
import app.booking.model.DriverNote
import app.booking.model.PassengerSelectionResult
import app.booking2.BookingConstraints
import app.booking2.PassengerOption
import app.booking2.isPublicTransportTicket
import app.booking2.withValue
import com.dormeria.feature.ride.creation.actions.util.ActionItem
import com.dormeria.feature.ride.creation.actions.util.PassengerDao
import com.dormeria.lib.api.v1.models.ApiProduct
import passenger.PassengerOptionsResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SylaVoLoader(
    private val passengerAndOptionsDao: PassengerDao,
    private val userProfileRepository: UserProfileRepository,
    private val dispatcher: CoroutineDispatcher,
) : SuspendOfferSelector {
    /** Runs on [Dispatchers.IO]. */
    constructor(
        passengerAndOptionsDao: PassengerDao,
        userProfileRepository: UserProfileRepository,
    ) : this(passengerAndOptionsDao, userProfileRepository, Dispatchers.IO)

    /**
     * Always returns exactly one passenger and an empty top-level option list; the driver note
     * state depends only on the product.
     */
    override suspend fun select(
        constraints: BookingConstraints,
        product: ApiProduct,
    ): PassengerSelectionResult = withContext(dispatcher) {
        PassengerSelectionResult(
            passengers = listOf(loadPassengerSelection(constraints)),
            options = emptyList(),
            productState = toProductState(product),
        )
    }

    private suspend fun loadPassengerSelection(constraints: BookingConstraints): Passenger {
        val selection = passengerAndOptionsDao.findPassengerWithOptions()?.let { buildSelectionFromResponse(it, constraints) }
        // A stored passenger that fails any check is discarded rather than repaired, and the
        // default passenger replaces it.
        return if (selection == null || !isValidSelection(selection, constraints)) {
            buildPassengerSelection(constraints)
        } else {
            selection
        }
    }

    /**
     * Example: with the name rule on, a passenger with no public transport ticket option and no
     * name is rejected, while either a ticket option or a name makes it valid. With the rule off,
     * only the type and option ids are checked.
     */
    private fun isValidSelection(passenger: Passenger, constraints: BookingConstraints) =
        hasMatchingArea(passenger, constraints) && allOptionsPresent(passenger.options, constraints) &&
            (!constraints.userShouldEnterNameIfNoPublicTransportTicket || anyOptionIsValid(passenger.options) || passenger.name != null)

    private fun hasMatchingArea(passenger: Passenger, constraints: BookingConstraints): Boolean =
        constraints.passengerTypes.map { it.id }.contains(passenger.type.id)

    /**
     * Valid when every option id the passenger carries is among the allowed ids in the
     * constraints; a passenger with no options always passes.
     */
    private fun allOptionsPresent(borderingOptions: List<PassengerOption>, constraints: BookingConstraints): Boolean =
        constraints.sylaVo.map { it.id }.containsAll(borderingOptions.map { it.id })

    private fun anyOptionIsValid(options: List<PassengerOption>) = options.any { it.isPublicTransportTicket() }

    private fun buildPassengerSelection(constraints: BookingConstraints): Passenger {
        val userName = when {
            constraints.userShouldEnterNameIfNoPublicTransportTicket -> {
                // Blocks until the profile stream emits its first value; this runs on the
                // dispatcher chosen in select.
                val profileValue = userProfileRepository.profileStream().blockingFirst().get()
                profileValue.firstName to profileValue.lastName
            }
            else -> null to null
        }
        val (firstName, lastName) = userName

        // The name is set only when both parts are non-null; passengerTypes must not be empty,
        // because first() throws on an empty list.
        return Passenger(
            name = if (firstName != null && lastName != null) Passenger.Name(firstName, lastName) else null,
            type = constraints.passengerTypes.first(),
            options = emptyList(),
        )
    }

    private fun buildSelectionFromResponse(response: PassengerOptionsResponse, constraints: BookingConstraints): Passenger? {
        // A stored passenger type that is missing from the constraints yields null, which sends
        // loading to the default passenger.
        val passengerType = constraints.passengerTypes.firstOrNull { it.id == response.passenger.passengerTypeId } ?: return null

        val sylaVo = response.options.mapNotNull { action ->
            val definition = constraints.sylaVo.firstOrNull { it.id == action.optionId }
            // The value is resolved before the definition lookup, so an unknown value type throws
            // even for an option the constraints no longer define.
            val value = resolvePassengerOptionValue(action) ?: return@mapNotNull null
            // Options with no matching definition, or with a null or "null" value, are dropped
            // instead of failing the load.
            definition?.withValue(value)
        }

        return Passenger(
            name = response.passenger.name?.run { Passenger.Name(firstName = firstName, lastName = lastName) },
            type = passengerType,
            options = sylaVo,
        )
    }

    private fun resolvePassengerOptionValue(action: ActionItem): Any? =
        when (action.value.valueType) {
            ActionItem.ActionItemValue.ActionValueType.Integer.typeId -> resolveOptionValue(action.value.value) { parseIntegerOption(action.value.value) }
            ActionItem.ActionItemValue.ActionValueType.String.typeId -> resolveOptionValue(action.value.value) { parseStringOption(action.value.value) }
            ActionItem.ActionItemValue.ActionValueType.Boolean.typeId -> resolveOptionValue(action.value.value) { parseBooleanOption(action.value.value) }
            else -> error("No passenger option type: $action")
        }

    // The literal string "null" counts as no value.
    private fun resolveOptionValue(value: String?, resolve: () -> Any?) =
        when (value) {
            null -> null
            "null" -> null
            else -> resolve()
        }

    /**
     * Throws NumberFormatException for non-numeric text.
     */
    private fun parseIntegerOption(value: String?) = value?.toInt()

    private fun parseStringOption(value: String?) = value

    /**
     * True only for "true" in any letter case; any other text, such as "yes", gives false.
     */
    private fun parseBooleanOption(value: String?) = value.toBoolean()

    private fun toProductState(product: ApiProduct) = when {
        product.driverNote.enabled -> DriverNote.Visible
        else -> DriverNote.Hidden
    }
}
