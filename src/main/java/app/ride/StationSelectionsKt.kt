/*
 * Extracts ticket data from every NavigateToTicket event, and pushes
 * SingletonHolderThree.INSTANCE, the change StationRouteFeature reduces on, into a consumer.
 */
package app.ride

import api.product.mapping.TicketData
import app.ride2.RideSceneEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

fun Observable<RideSceneEvent>.selectedStations(): Observable<TicketData> =
    ofType(RideSceneEvent.NavigateToTicket::class.java).map(RideSceneEvent.NavigateToTicket::ticketData)

internal fun Consumer<in SingletonHolderThree>.clearSelection() {
    accept(SingletonHolderThree.INSTANCE)
}
