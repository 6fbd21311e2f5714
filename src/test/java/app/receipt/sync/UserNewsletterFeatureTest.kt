/*
 * Tests that a newsletter change the repository refuses leaves the edit state unchanged and shows
 * the refusal's text. A stub repository answers every update with that refusal, on latches that
 * let the test see when it was asked and choose when it answers. A composite knot starting from a
 * loaded state installs the feature and a prime that queues each effect.
 */
package app.receipt.sync

import actions.SetUserNewsletterAction
import app.network.status.NetworkStatus
import app.user.PrivacyRepository
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import de.halfbit.knot3.compositeKnot
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import privacy.EditAction
import privacy.EditState
import privacy.Toggle
import privacy.UiEffect
import text.UiText

class UserNewsletterFeatureTest {

    @Test
    fun aRefusedChangeKeepsTheChoiceAndShowsWhy() {
        val refusal = UiText.fromString("No newsletter for this address")
        val asked = CountDownLatch(1)
        val answer = CountDownLatch(1)
        val repository = object : PrivacyRepository {
            // The update signals it was asked, then blocks until the test releases the answer, so
            // the refusal comes only after the retry loop stops.
            override suspend fun updateUser(request: ApiUpdateUserRequest) = NetworkStatus.known(refusal).also { asked.countDown(); answer.await() }
        }
        val before = EditState.Loaded(version = 3, message = "anna@example.com", sheet = Toggle(false))
        val shown = LinkedBlockingQueue<UiEffect>()
        val knot = compositeKnot<EditState> { state { initial = before } }.apply {
            UserNewsletterFeature(SetUserNewsletterAction(repository)).install(this)
            registerPrime<Any, EditAction> { actions { watch<EditAction.Effect> { shown += it.effect } } }
            compose()
        }
        val states = knot.state.test()

        // The feature's performer subscribes to the knot's actions on Dispatchers.Default: the change goes again until asked (answered after).
        repeat(300) { if (asked.count > 0) { knot.change.accept(UserNewsletterFeature.NewsletterResult.Checked(true)); asked.await(100, TimeUnit.MILLISECONDS) } }
        answer.countDown()

        assertEquals(UiEffect.Show(refusal), shown.poll(20, TimeUnit.SECONDS))
        // Version 3 with the toggle still off, although Checked(true) was sent.
        assertEquals(before, states.values().last())
    }
}
