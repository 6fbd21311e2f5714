package app.payment3

import app.errors.AppError
import app.payment.model.PaymentMethod
import result.Result2

/** Books a made ride, paying with [paymentMethod] where one is given (implemented by RideBookingRepository). */
interface BookingRepository {
    suspend fun book(rideId: String, correlationId: String, numberRides: Int, paymentMethod: PaymentMethod?): Result2<Unit, AppError>
}
