/*
 * Keeps the latest state of one ride in a replaying subject and refetches it from the ride service
 * each time the change detector emits. The first rideStream call made while no ride is held
 * launches a coroutine. That coroutine turns change signals into retried fetches, normalizes DRT
 * legs and pushes each result into the subject. A shared subscriber counter tears down the job and
 * the Rx subscription when it drops to zero, and it also invokes the disposal callback. The
 * rideJob and subscription fields are changed under the instance lock.
 */
package app.ride3

import api.models.BookedSolution
import api.models.Ride
import response.ApiResult
import app.api2.foldResult
import app.logging.LogLevel
import app.logging.Logger
import auth.UserAuthRepository
import auth.toUserIdFlowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.reactive.awaitFirst
import network.RideService
import retry.RideFetchAbort
import retry.delaySequenceInSeconds
import retry.retryDelaySequence
import retry.withRetries
import java.util.concurrent.atomic.AtomicInteger

/*
* Fetches the ride whenever the change detector signals a change and exposes the latest ride as an Observable.
* */

class RideObserver(
    private val rideService: RideService,
    private val userAuthRepository: UserAuthRepository,
    private val rideChangeDetector: RideChangeDetector,
    private val rideId: String,
    private val onRideObserverDisposed: () -> Unit // Called once the last subscriber has disposed
) {
    /**
     * Rx subscription built by the launched coroutine; it is stored only under the instance lock
     * and only while that coroutine is still active.
     */
    private var subscription: Disposable? = null
    private var rideJob: Job? = null

    // Stream of ride data

    private val rideSubject = BehaviorSubject.create<Ride>()
    /**
     * Live subscribers to the returned stream: incremented on subscribe and decremented on
     * dispose.
     */
    private val subscriberCount = AtomicInteger()

    /**
     * Cancelling the job first means a coroutine still building its subscription later sees itself
     * inactive and disposes its own, because it takes the same lock before storing.
     */
    private fun disposeSubscription() {
        synchronized(this) {
            rideJob?.cancel()
            subscription?.dispose()
        }
    }

    private suspend fun watchRideChanges(rideId: String): Flow<Unit> {
        // Suspends until the auth stream yields its first value and unwraps the optional user id.
        val userId = userAuthRepository.toUserIdFlowable().awaitFirst().orElse(null)

        // Keeps only five delays, so any later attempt reuses the fifth.
        val delaysInSeconds = delaySequenceInSeconds()
            .take(5)
            .toList()

        val changesFlow = rideChangeDetector.observeRide(userId!!, rideId)


        return changesFlow
            .onStart { // Emit once on start so the ride is fetched right away
                emit(Unit)
            }

            .retryWhen { _, attempts ->
                // Use the delay for this attempt, or the last one once the list is exhausted
                val delayTimeInSeconds = delaysInSeconds.getOrNull(attempts.toInt()) ?: delaysInSeconds.last()

                // The delays are seconds converted to milliseconds, so a value of 2 waits 2000 ms;
                // at attempt 7, getOrNull returns null and the fifth delay is used.
                delay(delayTimeInSeconds * 1000)
                // Returning true for every error makes the change flow restart after each failure.
                true // retry
            }
    }


    private suspend fun subscribeToFenleTro(): Disposable {
        val latestRide = watchRideChanges(rideId)
            .mapLatest {
                // mapLatest cancels a fetch still in progress when a newer change arrives, so only
                // the newest result reaches the subject.
                withRetries(delays = retryDelaySequence(10)) { fetchRideOnce() }
            }
            .asObservable(Dispatchers.Default)
            .subscribe { newRide ->
                emitRide(newRide)
            }
        return latestRide
    }

    /**
     * On success the response is converted to the domain model and normalized; each of the three
     * failure kinds logs a warning and throws RideFetchAbort.
     */
    private suspend fun fetchRideOnce(): Ride = rideService.fetchRide(rideId).foldResult(
        onSuccess = { normalizeRide(it.toDomain()) },
        onApiError = ::onEmptyResult,
        onConnectivityError = ::onErrorResult,
        onGenericError = ::onThrowableResult
    )

    private fun onEmptyResult(e: ApiResult.ApiError): Ride {
        // Shows the first server error message, or the status code when there is no error or its
        // message is null.
        if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Failed to get ride: ${rideId}. ${e.errors.firstOrNull()?.message ?: e.statusCode}", null)
        throw RideFetchAbort()
    }

    private fun onErrorResult(f: ApiResult.ConnectivityFailure): Ride {
        if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Failed to get ride: ${rideId}", f.throwable)
        throw RideFetchAbort()
    }


    private fun onThrowableResult(t: ApiResult.Completed): Ride {
        if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, "Failed to get ride: ${rideId}", t.throwable)
        throw RideFetchAbort()
    }

    private fun emitRide(ride: Ride) {
        // The BehaviorSubject keeps this ride and replays it to later subscribers.
        rideSubject.onNext(ride)
    }


    // Returns a copy where DRT legs take the ride's origin, destination, route geometry and ride location
    private fun normalizeRide(  ride: Ride ): Ride {
        // A ride without a booked solution keeps a null booked solution in the copy.
        val newSolution = ride.bookedSolution?.let { bookedSolution ->
            bookedSolution.copy(
                journeyLegs = bookedSolution.journeyLegs.map { leg ->
                    when (leg.transportMode) {
                        // Origin and destination fall back to the ride's defaults when unset;
                        // geometry becomes null when the ride has no route.
                        BookedSolution.JourneyLeg.TransportMode.DRT -> leg.copy(
                            origin = ride.origin ?: ride.defaultOrigin,
                            destination = ride.destination ?: ride.defaultDestination,
                            geometry = ride.route?.geometry,
                            rideLocation = ride.rideLocation,
                        )

                        else -> leg
                    }
                }
            )
        }

        return ride.copy(bookedSolution = newSolution)
    }

     fun rideStream(): Observable<Ride> {

        // Start fetching only when no ride has been emitted yet
        if (rideSubject.value == null) {
            disposeSubscription()

            rideJob = CoroutineScope(Dispatchers.Default).launch {
                val newSubscription = subscribeToFenleTro()
                synchronized(this@RideObserver) {
                    // isActive refers to this coroutine's job; if it was cancelled meanwhile, the
                    // fresh subscription is disposed instead of stored.
                    if (isActive) subscription = newSubscription else newSubscription.dispose()
                }
            }
        }

        return rideSubject
            .doOnSubscribe { incrementSubscribers() }
            .doOnDispose { onSubscriberDisposed() }
    }

    private fun incrementSubscribers() {
        subscriberCount.incrementAndGet()
    }

    private fun onSubscriberDisposed() {
        // Only the drop to zero triggers teardown, calling the callback before disposing the job
        // and subscription.
        if (subscriberCount.decrementAndGet() == 0) {
            onRideObserverDisposed.invoke()
            disposeSubscription()
        }
    }

}
