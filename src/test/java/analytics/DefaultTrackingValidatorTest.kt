/*
 * Checks DefaultTrackingValidator's limits on analytics event names, parameter counts and user
 * properties. Three helpers wrap a name in an anonymous event, screen event or user property
 * payload and return the validator's boolean verdict, so each assertion tests exactly one rule.
 */
package analytics

import app.analytics.AnalyticsEvent2
import app.analytics.AnalyticsPayload
import app.analytics.CustomAnalyticsEvent
import app.analytics.ValueParameter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import userproperties.RideEnabled
import userproperty.UserProperty
import userproperty.UserPropertyPayload

class DefaultTrackingValidatorTest {

    private val validator = DefaultTrackingValidator()

    /**
     * Builds an AnalyticsEvent2 with `pairs` ValueParameters indexed 0 to pairs - 1, so the
     * parameter count is set exactly.
     */
    private fun event(name: String, pairs: Int = 0) =
        validator.validateEvent(AnalyticsPayload(object : AnalyticsEvent2(name) {}, List(pairs) { ValueParameter(it) }))

    /**
     * A CustomAnalyticsEvent goes through the same validateEvent with no parameters, yet the
     * assertions give it a 100-character limit instead of 38.
     */
    private fun screen(name: String) =
        validator.validateEvent(AnalyticsPayload(object : CustomAnalyticsEvent(name) {}, emptyList()))

    private fun property(name: String, value: String) =
        validator.validateUserProperty(UserPropertyPayload(object : UserProperty(name, value) {}))

    @Test
    fun eventNamesAreLimitedInLengthDataAndForm() {
        // Each limit is pinned by a passing value at the bound and a failing one just above it: 38
        // against 39 characters, 25 against 26 parameters, 100 against 101 for screens.
        assertTrue(event("x".repeat(38), pairs = 25))
        assertFalse(event("x".repeat(39)))
        assertFalse(event("ride", pairs = 26))
        assertTrue(screen("x".repeat(100)))
        assertFalse(screen("x".repeat(101)))
        // These names are short enough, so only their prefix, leading underscore or digit, or
        // space makes them fail.
        assertFalse(screen("Firebase_screen"))
        assertFalse(screen("ga_screen"))
        assertFalse(screen("_ride"))
        assertFalse(screen("2fa"))
        assertFalse(screen("ride screen"))
    }

    @Test
    fun userPropertiesAreStricterThanEvents() {
        // The predefined RideEnabled property is expected to pass as it is.
        assertTrue(validator.validateUserProperty(UserPropertyPayload(RideEnabled)))
        // Properties fail at a 25-character name and a 37-character value, and also on a reserved
        // prefix, a space in the value or a value of "1".
        assertFalse(property("x".repeat(25), "on"))
        assertFalse(property("tablet", "x".repeat(37)))
        assertFalse(property("google_id", "on"))
        assertFalse(property("tablet", "two words"))
        assertFalse(property("tablet", "1"))
    }
}
