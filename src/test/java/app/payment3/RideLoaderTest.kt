/*
 * Creates a ride through the service against the backend object and loads it back with
 * RideLoader.loadRide, checking the body, the state and the exact request log. It also checks that
 * an unknown id fails with a NetworkStatus.Known whose text is the API's message. JUnit builds a
 * new instance for each test, so each test gets its own backend, token and service, and tearDown
 * closes the backend.
 */
package app.payment3

import api.models.ApiPassengerSelectionRequest
import api.models.ApiRideRequest
import api.models.Ride
import api.models.RideState
import app.api2.ClientConfig
import app.api2.ServiceModule
import app.geo.toDetailModel
import app.network.status.NetworkStatus
import backend.PassengerBackendStandIn
import kotlinx.coroutines.runBlocking
import map.bounds.GeoPoint
import network.noOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import places.MapSegment.ResolvedRideSetting
import result.Result2
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RideLoaderTest {
    private val backend = PassengerBackendStandIn()
    private val token = backend.issueToken("+491701234567")
    /**
     * The token lambda always returns the token issued when the instance was built.
     */
    private val service = ServiceModule().createService(
        backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
        emptySet(), { token }, noOp,
    )

    @After
    fun tearDown() = backend.close()

    @Test
    fun createdRideIsLoaded() = runBlocking {
        val origin = ResolvedRideSetting(GeoPoint(52.52, 13.40), "Alexanderplatz", "Alexanderplatz", "1", "10178", "Berlin", null, "DE")
        val destination = ResolvedRideSetting(GeoPoint(52.50, 13.37), null, "Potsdamer Platz", null, "10785", "Berlin", null, "DE")
        // Both places go through toDetailModel(null) to become the request's origin and
        // destination.
        val request = ApiRideRequest(
            product_id = "berlin", passengers = listOf(ApiPassengerSelectionRequest("adult", emptyList(), "Ada", "Lovelace")),
            options = emptyList(), origin = origin.toDetailModel(null), destination = destination.toDetailModel(null), driver_note = null,
        )

        // The casts throw on any failure, which stops the test early.
        val created = (service.createRide(request) as Result2.Success).data
        val loaded = (RideLoader.loadRide(service, created.body.id) as Result2.Success<Ride>).data

        assertEquals(201, created.statusCode)
        assertEquals(created.body, loaded)
        assertEquals(RideState.SEARCHING, loaded.state)
        // Exactly two requests in this order mean loadRide made one GET for the new ride's id and
        // nothing more.
        assertEquals(listOf("POST /api/passenger/rides", "GET /api/passenger/rides/${loaded.id}"), backend.requests)
    }

    @Test
    fun unknownRideFailsWithTheApiMessage() = runBlocking {
        val failure = RideLoader.loadRide(service, "no-such-ride") as Result2.Failure<*>

        val status = failure.error as NetworkStatus.Known
        // The message is resolved against the application context to compare it as plain text.
        assertEquals("No such ride", status.message.resolve(RuntimeEnvironment.getApplication()))
    }
}
