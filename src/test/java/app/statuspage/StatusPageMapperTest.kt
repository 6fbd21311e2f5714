/*
 * Decodes each wire status of a status-page component through Moshi with the fallback adapter
 * factory, then checks the banner severity each one maps to, including for a value the app does
 * not know.
 */
package app.statuspage

import com.squareup.moshi.Moshi
import incident.IncidentModel.IncidentState
import org.junit.Assert.assertEquals
import org.junit.Test

class StatusPageMapperTest {
    @Test
    fun componentStatusesFromTheWireMapToBannerSeverities() {
        val adapter = Moshi.Builder().add(json.Fallback.FACTORY).build().adapter(ComponentStatus::class.java)
        // The last value is unknown. The test expects it to still decode and land on INFO, the
        // same severity as operational.
        val states = listOf("\"operational\"", "\"degraded_performance\"", "\"partial_outage\"",
            "\"major_outage\"", "\"under_maintenance\"", "\"something_new\"")
            .map { adapter.fromJson(it)!!.toSeverity() }

        assertEquals(listOf(IncidentState.INFO, IncidentState.WARNING, IncidentState.WARNING,
            IncidentState.ERROR, IncidentState.MAINTENANCE, IncidentState.INFO), states)
    }
}
