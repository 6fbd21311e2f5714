/*
 * Checks ReceiptActionFeature together with SignalerFeature. When the state has a pending version,
 * a Checked toggle is sent as "order@version=status". Success stores the answer's version and sets
 * the sheet to loading. Failure keeps the version and forwards Feature.Fail through the relay.
 * With no pending version, Feature.Load(CURRENT) is forwarded and no request is made. The blocking
 * queues carry requests and signals across threads.
 */
package app.receipt.sync

import app.network.status.NetworkStatus
import app.resources2.ResourceIds
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.compositeKnot
import domain.SetUserReceiptAction
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import model.BottomSheetContent
import model.Feature
import model.FeatureState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import relay.IntentRelay
import result.Result2
import text.UiText

class ReceiptActionFeatureTest {

    private val requests = LinkedBlockingQueue<String>()
    private val forwarded = LinkedBlockingQueue<Any>()
    /**
     * Every signal the relay emits is collected into forwarded for the assertions.
     */
    private val relay = IntentRelay.create().also { it.signals.subscribe(forwarded::add) }
    /**
     * Each test sets the answer before building the knot. The default is an unknown failure.
     */
    private var answer: Result2<SetUserReceiptAction.ReceiptSetting, NetworkStatus> = NetworkStatus.unknown()

    private val setUserReceiptAction = object : SetUserReceiptAction {
        // The request is recorded whatever the answer is, so the tests can check what was sent in
        // both outcomes.
        override suspend fun updateReceipt(version: Int, orderId: String, status: Boolean) =
            answer.also { requests += "$orderId@$version=$status" }
    }

    private fun knot(pendingVersion: Int?): CompositeKnot<FeatureState> =
        compositeKnot<FeatureState> {
            // The second argument is the confirmed version, 7, and the third is the pending
            // version under test.
            state { initial = FeatureState.Loaded("order-1", 7, pendingVersion, BottomSheetContent(loading = false)) }
        }.apply {
            ReceiptActionFeature(setUserReceiptAction).install(this)
            SignalerFeature(relay).install(this)
            compose()
        }

    /** The performer subscribes on its dispatcher's thread, so the toggle is repeated until its request arrives. */
    private fun toggleOn(knot: CompositeKnot<FeatureState>): String? {
        // It tries up to 600 times, waiting 50 ms each time, about 30 s in all, and returns the
        // first request that arrives, or null if none does.
        repeat(600) {
            knot.change.accept(ReceiptResult.Checked(on = true))
            requests.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    /**
     * The test waits up to 30 s for a state whose sheet has no pending value; if none arrives,
     * blockingFirst throws a timeout error and the test fails.
     */
    private fun settled(knot: CompositeKnot<FeatureState>) =
        knot.state.filter { (it as FeatureState.Loaded).sheet?.pending == null }.timeout(30, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun toggleIsSentAndItsSuccessConfirmsTheSheet() {
        answer = Result2.Success(SetUserReceiptAction.ReceiptSetting(version = 8, on = true))
        val knot = knot(pendingVersion = 7)

        assertEquals("order-1@7=true", toggleOn(knot))
        // On success the version becomes the answer's 8, and the sheet switches to loading.
        assertEquals(FeatureState.Loaded("order-1", 8, 7, BottomSheetContent(loading = true)), settled(knot))
    }

    @Test
    fun failedToggleKeepsTheConfirmedValueAndSignalsTheError() {
        answer = NetworkStatus.connectivity()
        val knot = knot(pendingVersion = 7)

        assertEquals("order-1@7=true", toggleOn(knot))
        // On failure the version stays at 7 and the sheet does not load.
        assertEquals(FeatureState.Loaded("order-1", 7, 7, BottomSheetContent(loading = false)), settled(knot))
        assertEquals(Feature.Fail(UiText.fromResource(ResourceIds.error_connectivity)), forwarded.poll(30, TimeUnit.SECONDS))
    }

    @Test
    fun withoutAVersionTheContentIsReloadedInsteadOfSent() {
        val knot = knot(pendingVersion = null)

        knot.change.accept(ReceiptResult.Checked(on = true))

        assertEquals(Feature.Load(ContentState.CURRENT), forwarded.poll(30, TimeUnit.SECONDS))
        // There is still no request after the Load signal has arrived.
        assertTrue(requests.isEmpty())
    }
}
