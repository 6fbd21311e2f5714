/*
 * Keeps a drawer's lock in step with ride state and offers two Boolean streams through
 * ActionScreens. The primary stream maps each RideState to whether it is a Ready state whose step
 * is a LockingEvent, drops repeats, and calls unlock or lock on the repository for each change.
 * These repository calls run only while something subscribes to getPrimary. The secondary stream
 * turns the marketing-message flow into an Observable that emits false once per result.
 */
package app.booking.dates

import app.provider.DrawerRepository
import errors.ErrorFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx3.asObservable
import app.marketing.messages.StreamMarketingMessagesAction
import app.marketing.messages.StreamMarketingMessagesAction.MarketingMessagesResult
import app.marketing.messages.StreamMarketingMessagesAction.MarketingMessagesResult.MarketingMessagesSuccess.MarketingMessagesWithTags
import io.reactivex.rxjava3.core.Observable
import app.booking.model.LockingEvent
import app.booking.model.RideState
import de.halfbit.knot3.CompositeKnot

internal class DrawerLockHandler(
    knot: CompositeKnot<RideState>,
    drawerRepository: DrawerRepository,
    streamMarketingMessagesAction: StreamMarketingMessagesAction
) : ActionScreens {

    private val drawerRepository = drawerRepository

    private val marketingMessages = MarketingFlow(streamMarketingMessagesAction.invoke()).asObservable()

    /**
     * Because of distinctUntilChanged, the sequence Ready(LockingEvent), Ready(LockingEvent),
     * Ready(other step) produces one unlock followed by one lock.
     */
    private val lockUpdates = knot.state
        .map(::isDrawerUnlocked)
        .distinctUntilChanged()
        .doOnNext { unlocked -> applyLock(unlocked) }

    override fun refresh() {
        drawerRepository.open()
    }

    private val primary: Observable<Boolean> = lockUpdates
    private val secondary: Observable<Boolean> = marketingMessages
    override fun getPrimary() = primary
    override fun getSecondary() = secondary

    /**
     * Any state that is not Ready, or is Ready with another step, counts as locked.
     */
    private fun isDrawerUnlocked(state: RideState): Boolean {
        return (state as? RideState.Ready)?.step is LockingEvent
    }

    private fun applyLock(unlocked: Boolean) {
        if (unlocked) {
            drawerRepository.unlock()
        } else {
            drawerRepository.lock()
        }
    }

    private class MarketingFlow(
        private val flow: Flow<MarketingMessagesResult>,
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(object : FlowCollector<MarketingMessagesResult?> {
                override suspend fun emit(value: MarketingMessagesResult?) {
                    // Each upstream result emits false, whatever its type. Only
                    // MarketingMessagesWithTags results have each tag passed to ErrorFactory.check
                    // first. A null result or null tags skips the check.
                    val result = value as? MarketingMessagesWithTags
                    result?.tags?.forEach { ErrorFactory.check(it) }
                    collector.emit(false)
                }
            })
        }
    }
}
