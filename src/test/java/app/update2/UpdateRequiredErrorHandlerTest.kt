/*
 * Checks that the update-required handler claims an API error only for status 406 with the
 * version_outdated_error code. In that case it publishes a VersionOutdated event carrying the
 * version string the handler was built with.
 */
package app.update2

import appupdate.PotentialAppUpdateEvent
import appupdate.PotentialAppUpdateProvider
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UpdateRequiredErrorHandlerTest {
    private val published = mutableListOf<PotentialAppUpdateEvent>()
    private val handler = UpdateRequiredErrorHandler(
        object : PotentialAppUpdateProvider {
            override fun publish(event: PotentialAppUpdateEvent) { published += event }
        },
        "1.2.3",
    )
    /**
     * A single error with the outdated code, reused for both a wrong status and the right one.
     */
    private val outdated = listOf(ApiError("Update the app", "version_outdated_error"))

    @Test
    fun onlyA406WithTheOutdatedCodeAsksForAnUpdateOfTheRunningVersion() {
        assertFalse(handler.handle(outdated, 400))
        assertFalse(handler.handle(listOf(ApiError("Taken", "phone_number_already_in_use")), 406))
        // Neither refused case publishes anything.
        assertTrue(published.isEmpty())

        assertTrue(handler.handle(outdated, 406))
        assertEquals(listOf(PotentialAppUpdateEvent.VersionOutdated("1.2.3")), published)
    }
}
