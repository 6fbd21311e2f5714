/*
 * Driver contract: a suspending loadDriver plus arrival and departure callbacks.
 */
package app.booking.dates;

import kotlin.coroutines.Continuation;

public interface DriverScreen {
    Object loadDriver(Continuation continuation);

    void onArrived();

    void onDeparted();
}
