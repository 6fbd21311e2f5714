package flows

import app.payment.model.PaymentMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The payment methods stream (StreamPaymentMethodsAction hands it out untyped) read as its lists of methods. */
fun unwrap(stream: Flow<*>): Flow<List<PaymentMethod>> =
    stream.map { methods -> (methods as List<*>).filterIsInstance<PaymentMethod>() }

fun Flow<*>.asDataFlow(): Flow<List<PaymentMethod>> = unwrap(this)
