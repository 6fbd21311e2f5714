package app.res

import android.content.res.Resources
import app.formatting.AddressFormatter
import app.payment3.CheckoutState
import app.payment3.FormatMoneyAction
import app.time.ApiResponse
import app.time.TimeFormatter
import datetime.Instant2

// Pairs an emitted value with the time and formatters needed to render it.
internal class RideStatusInput<T>(
    val value: T,
    val now: Instant2,
    val resources: Resources,
    val timeFormatter: TimeFormatter,
    val timeRangeFormatter: ApiResponse,
    val addressFormatter: AddressFormatter,
    val formatMoneyAction: FormatMoneyAction,
    val formatPaymentMethodAction: CheckoutState
)
