/*
 * Reads the bootstrap's products through a client built by hand against PassengerBackendStandIn,
 * then checks their areas with AreaPointChecker and their prebooking windows with
 * BookingTimeClassifier. bootstrapProducts issues a token, wraps it in an in-memory user auth,
 * builds the service from the backend's URL and headers, and fetches the bootstrap through the
 * session manager. Products must be added to the backend before it is called. One test probes
 * points on each side of a shared edge, an outer edge and a hole's edge. The other steps a booking
 * time across the window's bounds on a fixed clock.
 */
package app.booking3

import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import app.api2.ClientConfig
import app.api2.ServiceModule
import app.booking.model.fromApiProduct
import app.booking3.PrebookingValidator.ValidationResult
import app.bootstrap2.SessionManager
import app.bootstrap2.SessionModule
import auth.UnauthorizedErrorHandler
import auth.UserAuth
import auth.UserAuthPersistence
import auth.UserAuthRepositoryImpl
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiProduct
import kotlinx.coroutines.runBlocking
import logout.LogoutListener
import map.bounds.GeoPoint
import network.noOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.util.Locale

/** The bootstrap's products and their service areas, read from the backend stand-in by the app's client. */
@RunWith(RobolectricTestRunner::class)
class ServiceAreasTest {
    /**
     * A new backend for each test, closed after it.
     */
    private val backend = PassengerBackendStandIn()
    private val checker = AreaPointChecker()

    @After
    fun tearDown() = backend.close()

    private fun bootstrapProducts(): List<ApiProduct> = runBlocking {
        val token = backend.issueToken("+491701234567")
        // Always loads the issued token and drops any save.
        val userAuth = UserAuthRepositoryImpl(object : UserAuthPersistence {
            override fun loadUserAuth() = UserAuth(token, "user-1")
            override fun saveUserAuth(userAuth: UserAuth?) = Unit
        })
        // The client gets the error handler set and the auth; the handler's logout callback does
        // nothing.
        val client = ServiceModule().createService(
            backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
            setOf(UnauthorizedErrorHandler(object : LogoutListener { override fun onLogout(logoutCause: logout.LogoutCause) = Unit })), userAuth, noOp,
        )
        val module = SessionModule()
        // The same client fills both of the session manager's client parameters.
        val result = module.provideSessionManager(client, client, module.provideLogoutListener(), userAuth).fetchBootstrap()
        // Fails the test with the result's text unless the bootstrap succeeded.
        check(result is SessionManager.BootstrapResult.Success) { result.toString() }
        result.bootstrap.products
    }

    /**
     * A pickup's products are those whose area contains it, in bootstrap order.
     */
    private fun productsAt(products: List<ApiProduct>, pickup: GeoPoint) =
        products.filter { checker.matches(pickup, listOf(it.drtArea.area)) }.map { it.id }

    @Test
    fun pickupGetsTheProductsOfTheAreaItLiesInAndNoneOutside() {
        // Town spans 11.0–11.1 by 48.0–48.1 with a square hole at 11.04–11.06 by 48.04–48.06.
        // GeoPoint takes lat then lng, while rings are lng/lat pairs.
        backend.products.add("town", SQUARE, holes = listOf(HOLE))
        // East shares town's edge at lng 11.1.
        backend.products.add("east", listOf(listOf(11.1, 48.0), listOf(11.2, 48.0), listOf(11.2, 48.1), listOf(11.1, 48.1), listOf(11.1, 48.0)))
        val products = bootstrapProducts()

        // Just inside the south edge at 48.0.
        assertEquals(listOf("town"), productsAt(products, GeoPoint(48.0001, 11.05)))
        // Just outside the south edge.
        assertEquals(emptyList<String>(), productsAt(products, GeoPoint(47.9999, 11.05)))
        // Slightly east of the shared edge falls in east only.
        assertEquals(listOf("east"), productsAt(products, GeoPoint(48.05, 11.1001)))
        assertEquals(listOf("town"), productsAt(products, GeoPoint(48.05, 11.0999)))
        // Inside the hole of the town's area: outside it.
        assertEquals(emptyList<String>(), productsAt(products, GeoPoint(48.05, 11.05)))
        // An empty list of areas never matches.
        assertEquals(false, checker.matches(GeoPoint(48.05, 11.05), emptyList()))

        // Each product's marker lies inside its own area.
        val markers = ProductAreaFilter(checker).filter(products.map { it.fromApiProduct() }, "east")
        assertEquals(listOf("town" to false, "east" to true), markers.map { it.id to it.isSelected })
        // zip pairs each marker with the product at the same position, so this relies on the
        // markers keeping the products' order.
        markers.zip(products).forEach { (marker, product) -> assertEquals(true, checker.matches(marker.position, listOf(product.drtArea.area))) }
    }

    @Test
    fun prebookingTimeMustLieInTheProductsWindow() {
        // "later" has no ad hoc booking and a window from 900 to 86 400 seconds ahead.
        backend.products.add("later", SQUARE, adHoc = false, prebookingSeconds = 900..86_400)
        backend.products.add("now", SQUARE)
        // Destructuring follows the order in which the products were added.
        val (later, now) = bootstrapProducts()
        val clock = Instant.parse("2026-12-17T08:00:00Z")
        // The classifier reads the time from the fixed clock.
        val classifier = BookingTimeClassifier { clock }
        fun at(seconds: Long) = BookingTime.Fixed(clock.plusSeconds(seconds), LocationKind.Departure)

        // One second before the clock counts as the past.
        assertEquals(ValidationResult.ValidationError.InPast, classifier.validate(at(-1), later))
        // 899 s is one short of the window's start.
        assertEquals(ValidationResult.ValidationError.TooEarly, classifier.validate(at(899), later))
        // Both ends of the window, 900 and 86 400, are accepted.
        assertEquals(ValidationResult.Ok, classifier.validate(at(900), later))
        assertEquals(ValidationResult.Ok, classifier.validate(at(86_400), later))
        // One second past the window's end.
        assertEquals(ValidationResult.ValidationError.TooLate, classifier.validate(at(86_401), later))
        // A departure now is refused for a product without ad hoc booking.
        assertEquals(ValidationResult.ValidationError.AdHocNotPossible, classifier.validate(BookingTime.DepartNow, later))
        assertEquals(ValidationResult.Ok, classifier.validate(BookingTime.DepartNow, now))
        // "now" has no prebooking window, so a time an hour ahead is refused.
        assertEquals(ValidationResult.ValidationError.PrebookingNotPossible, classifier.validate(at(3_600), now))
    }

    private companion object {
        val SQUARE = listOf(listOf(11.0, 48.0), listOf(11.1, 48.0), listOf(11.1, 48.1), listOf(11.0, 48.1), listOf(11.0, 48.0))
        val HOLE = listOf(listOf(11.04, 48.04), listOf(11.06, 48.04), listOf(11.06, 48.06), listOf(11.04, 48.06), listOf(11.04, 48.04))
    }
}
