/*
 * Checks analytics events and user properties against fixed limits and returns false, logging an
 * error, at the first rule broken. Events are checked for name length (a higher limit when
 * isCustom is set), then the number of data pairs, then reserved prefixes, then the name pattern.
 * User properties are checked for name and value length, then a reserved prefix on the name, then
 * the pattern on both name and value. Both methods use the same regex and companion constants, and
 * the class holds no mutable state.
 */
package analytics

import app.analytics.AnalyticsPayload
import app.logging.Logger
import kotlin.text.Regex
import userproperty.UserPropertyPayload

class DefaultTrackingValidator : TrackingValidator
{

    // allowed event name length; events flagged as isCustom may have longer names
    private fun maxNameLength(isCustom: Boolean): Long =
            if (isCustom) {
                MAX_CUSTOM_EVENT_NAME_LENGTH
            } else {
                MAX_NAME_LENGTH
            }


    // Anchored at both ends, so the whole string must be one ASCII letter followed by letters,
    // digits or underscores: "ga_open" matches, but "_open", "open-x" and the empty string do not.
    private val nameRegex =  Regex("^[a-zA-Z][a-zA-Z0-9_]*$")

    override fun validateEvent(event: AnalyticsPayload): Boolean {

        // Event names must start with an alphabetical character and can only contain alphanumeric characters and underscores.

        if (event.name.length > maxNameLength(event.isCustom)) {
            // The limit comes from maxNameLength, so a 41-character name fails when isCustom is
            // false but passes here when it is true.
            Logger.error(this, "Event name exceeds max length (>(${maxNameLength(event.isCustom)}))! ${event.name}", null)
            return false
        }

        // Counts entries in data, not characters: 26 pairs fail, while 25 pairs of any size pass
        // this check.
        if (event.data.size > MAX_EVENT_DATA_PAIRS) {
            Logger.error(this, "Event data exceeds max length (>${MAX_EVENT_DATA_PAIRS})! [name = ${event.name}, data = ${event.data}]", null)
            return false
        }

        if (event.name.startsWithReserved(true, "firebase", "google", "ga")) {
            Logger.error(this, "Event name may not start with a reserved keyword. ${event.name}", null)
            return false
        }

        // Runs only after the length, pair-count and prefix checks have passed, so a long name
        // that is also malformed is reported as too long.
        if (!nameRegex.matches(event.name)) {
            Logger.error(this, "Event name [${event.name}] may only include alphanumeric characters and underscores (but may not start with an underscore)", null)
            return false
        }

        return true
    }

    override fun validateUserProperty(userProperty: UserPropertyPayload): Boolean {

        if (userProperty.name.length > PROPERTY_NAME_MAX_LENGTH) {
            Logger.error(this, "User Property name exceeds max length (>${PROPERTY_NAME_MAX_LENGTH})! ${userProperty.name}", null)
            return false
        }

        if (userProperty.value.length > PROPERTY_VALUE_MAX_LENGTH) {
            Logger.error(this, "User Property value exceeds max length (>${PROPERTY_VALUE_MAX_LENGTH})! ${userProperty.value}", null)
            return false
        }

        if (userProperty.name.startsWithReserved(
                true,
                "firebase",
                "google",
                "ga",
            )
        ) {
            Logger.error(this, "User Property name may not start with a reserved keyword. ${userProperty.name}", null)
            return false
        }

        if (!nameRegex.matches(userProperty.name)) {
            Logger.error(this, "User Property name [${userProperty.name}] may only include alphanumeric characters and underscores (but may not start with an underscore)", null)
            return false
        }

        // The value must match the same pattern as a name, so "3items" or "a b" fails even when it
        // is within 36 characters.
        if (!nameRegex.matches(userProperty.value)) {
            Logger.error(this, "User Property value [${userProperty.value}] may only include alphanumeric characters and underscores (but may not start with an underscore)", null)
            return false
        }


        return true
    }

    companion object {
        /**
         * Limits are compared with > against lengths, so a name of exactly 40 characters (or 100
         * when custom) is still accepted.
         */
        private const val MAX_NAME_LENGTH = 40L
        private const val MAX_CUSTOM_EVENT_NAME_LENGTH = 100L
        private const val PROPERTY_NAME_MAX_LENGTH = 24L
        private const val PROPERTY_VALUE_MAX_LENGTH = 36L
        private const val MAX_EVENT_DATA_PAIRS = 25L
    }

}
