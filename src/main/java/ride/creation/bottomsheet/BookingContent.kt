/*
 * Renders the booking-ready bottom sheet in Compose. showBookingReadyContent stacks a ride header,
 * optional notices and a bottom section, then makes one accessibility announcement. showBottom
 * picks the bottom section from the model's bookable flag and public transport link: a payment box
 * with a timed book button, a button that opens a link, or a plain hint. User actions leave
 * through one BottomSheetEvent callback, and a local flag in showBookingReadyContent opens the
 * fare breakdown dialog. showProgressView is a separate public loading view with an optional
 * cancel button.
 */
package ride.creation.bottomsheet

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat.startActivity
import app.booking.BookingBottomModel
import app.booking.BookingReadyContent
import app.booking.RideHeader
import app.booking3.WaitLimit
import app.resources2.R as CommonR
import composables.RoundedFilledButton
import composables.TextButton
import farebreakdown.FareBreakdownDialog
import kotlinx.collections.immutable.toImmutableList
import notices.NoticeList
import app.payment.model.PaymentMethod
import payment.PurchaseType
import paymentbox.ui.ButtonProperties
import paymentbox.ui.OptionalPaymentBox
import ride.creation.R as RideCreationR
import theme.appColors
import theme.buttonTextStyle
import text.UiText
import uitext.compose.resolvable
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.seconds

/**
 * Wraps the payment method chosen in the payment box into OnBookedClicked, so booking reaches the
 * caller as one event.
 */
private fun sendAction(onAction: (BottomSheetEvent) -> Unit, paymentMethod: PaymentMethod) {
	onAction(BottomSheetEvent.OnBookedClicked(paymentMethod))
}


/**
 * Opens the model's public transport URL with an ACTION_VIEW intent. showBottom calls this only
 * after checking that the URL is not null.
 */
private fun openLink(
	context: Context,
	model: BookingBottomModel,
) {
	val intent = Intent(Intent.ACTION_VIEW)
	intent.data = Uri.parse(model.publicTransportUrl)
	try {
		startActivity(context, intent, null)
	} catch (e: ActivityNotFoundException) {
		Toast.makeText(context, context.getString(CommonR.string.no_app_found), Toast.LENGTH_SHORT).show()
	}
}


@Composable
private fun showHeader(header: RideHeader) {
	// The when covers each header kind. An Empty header draws nothing, so only the surrounding
	// spacers remain.
	when (header) {
		is RideHeader.Ride -> showRideHeader(header)
		is RideHeader.EldeZo -> showEldeZoHeader(header)
		is RideHeader.Empty -> {}
	}
}

@Composable
public fun showProgressView(text: UiText, showCancel: Boolean, onCancelClick: () -> Unit) {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.heightIn(min = 200.dp)
			.padding(16.dp, 32.dp),
		verticalArrangement = Arrangement.Center,
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		// When the text equals UiText.EMPTY, the label and its spacer are skipped and the bar
		// stays centred on its own.
		if (text != UiText.EMPTY) {
			Text(
				text = text.resolvable(),
				textAlign = TextAlign.Start,
				style = MaterialTheme.typography.bodyLarge
			)
			Spacer(modifier = Modifier.height(16.dp))
		}
		LinearProgressIndicator(
			modifier = Modifier.fillMaxWidth(),
			color = appColors().primary
		)
		// The spacer sits inside the branch, so no gap is left under the bar when there is no
		// cancel button.
		if (showCancel) {
			Spacer(modifier = Modifier.height(16.dp))
			TextButton(
				stringResource(CommonR.string.cancel),
				style = buttonTextStyle.copy(color = appColors().error),
				onClick = onCancelClick
			)
		}
	}
}


@Composable
private fun showPublicTransportBottom(
	onClick: () -> Unit
) {
	Column(
		modifier = Modifier.fillMaxWidth(),
		horizontalAlignment = Alignment.CenterHorizontally
	) {
		Text(
			text = stringResource(RideCreationR.string.public_transport_hint),
			modifier = Modifier.align(Alignment.CenterHorizontally),
			color = appColors().textSecondary,
			style = MaterialTheme.typography.bodyMedium
		)

		Spacer(modifier = Modifier.height(16.dp))

		RoundedFilledButton(
			text = stringResource(CommonR.string.open_link),
			onClick = onClick
		)
	}
}


@Composable
private fun showRideHeader(ride: RideHeader.Ride) {
	Column(
		modifier = Modifier
			.padding(horizontal = 16.dp)
	) {
		Row {
			Text(
				text = ride.title.resolvable(),
				style = MaterialTheme.typography.titleMedium
			)
			Spacer(modifier = Modifier.width(12.dp))

			Text(
				text = ride.duration.resolvable(),
				color = appColors().textSecondary,
				style = MaterialTheme.typography.titleMedium,
			)
		}
		Spacer(modifier = Modifier.height(2.dp))

		Text(
			text = ride.transportTypesText.resolvable(),
			style = MaterialTheme.typography.bodyMedium
		)
	}
}


@Composable
private fun showEldeZoHeader(series: RideHeader.EldeZo) {
	Column(
		modifier = Modifier
			.padding(horizontal = 16.dp)
	) {
		Text(
			text = series.title.resolvable(),
			style = MaterialTheme.typography.titleMedium
		)
		Spacer(modifier = Modifier.height(2.dp))

		Text(
			text = series.datesText,
			style = MaterialTheme.typography.bodyMedium
		)
		Spacer(modifier = Modifier.height(8.dp))

		// Label followed by the transport types in bold
		Text(
			text = buildAnnotatedString {
				append(stringResource(RideCreationR.string.ride_series_transport_types))
				append(" ")
				// The style stays pushed to the end of the string, so only the transport types
				// appended after it are bold, not the label or the space.
				pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
				append(series.transportTypesText.resolvable())
			}
		)
	}
}


@Composable
private fun showUsePublicTransportAppBottom() {
	Text(
		text = stringResource(RideCreationR.string.use_public_transport_app),
		modifier = Modifier
			.fillMaxWidth()
			.padding(horizontal = 16.dp),
		color = appColors().textSecondary,
		textAlign = TextAlign.Start,
		style = MaterialTheme.typography.bodyMedium
	)
}


@Composable
private fun showBookRideBottom(
	title: String,
	showLoading: Boolean,
	description: String,
	timeLimit: WaitLimit,
	onPayClick: (PaymentMethod) -> Unit,
	onCancelClick: (() -> Unit)?,
) {
	// The result is remembered per timeLimit, so durations are rebuilt only when the limit
	// changes. For example, Limited with timeInSec 30, timeRestInSec 10 and delayInSec 2 gives a
	// 30 s duration, a 10 s rest and a 2 s start delay. The destructuring order time, timeRest,
	// delay must match the Triple order.
	val (time, timeRest, delay) = remember(timeLimit) {
		when (timeLimit) {
			// Infinite gives 100 days to each of the three values, so the button's timing does not
			// run out during any normal session.
			WaitLimit.Infinite -> Triple(100.days, 100.days, 100.days)
			is WaitLimit.Limited -> Triple(
				timeLimit.timeInSec.seconds,
				timeLimit.timeRestInSec.seconds,
				timeLimit.delayInSec.seconds
			)
		}
	}

	OptionalPaymentBox(
		title = title,
		description = description,
		purchaseType = PurchaseType.RIDE,
		false,
		progressButton = ButtonProperties.ProgressButton(
			startDelay = delay,
			duration = time,
			restDuration = timeRest,
			text = UiText.fromResource(RideCreationR.string.book_ride)
		),
		showLoading = showLoading,
		onPayClick = onPayClick,
		modifier = Modifier
			.fillMaxWidth()
			.padding(horizontal = 16.dp),
		onCancelClick = onCancelClick,
	)
}

@Composable
public fun showBookingReadyContent(
	model: BookingReadyContent,
	onClick: (BottomSheetEvent) -> Unit
) {
	// Despite its name, this flag only controls whether FareBreakdownDialog is shown. It is set by
	// the callback passed to showBottom and cleared on dismiss.
	var loading by remember {
		mutableStateOf(false)
	}
	Column(
		modifier = Modifier.fillMaxWidth()
	) {
		Spacer(modifier = Modifier.height(16.dp))

		showHeader(model.header)

		Spacer(modifier = Modifier.height(16.dp))

		if (model.notices.isNotEmpty()) {
			// Tapping a notice is forwarded as OnStationClicked carrying the notice's value.
			NoticeList(
				model.notices.toImmutableList(),
				{ onClick(BottomSheetEvent.OnStationClicked(it)) },
				Modifier.padding(horizontal = 16.dp)
			)
		}

		Spacer(modifier = Modifier.height(16.dp))

		// The third argument reaches the payment box as onCancelClick and opens the fare breakdown
		// dialog. It is null when the breakdown has no items.
		showBottom(
			model.bottom,
			onClick,
			if (model.fareBreakdown.items.isEmpty()) { null } else { { loading = true } }
		)
		Spacer(modifier = Modifier.height(16.dp))

		if (loading) {
			FareBreakdownDialog(model.fareBreakdown, onDismiss = { loading = false })
		}
	}

	val view = LocalView.current
	val announce = stringResource(RideCreationR.string.booking_ready_announcement)
	// Keyed on Unit, the announcement runs once each time this content enters composition, not on
	// every recomposition.
	LaunchedEffect(key1 = Unit) {
		view.announceForAccessibility(announce)
	}
}

@Composable
private fun showBottom(
	model: BookingBottomModel,
	onAction: (BottomSheetEvent) -> Unit,
	onCancelClick: (() -> Unit)?,
) {
	// bookable is tri-state. When it is null, the bottom section is left empty.
	val bookable = model.bookable
	if (bookable == null) {
		return
	}

	val context = LocalContext.current
	// true shows the payment box. false with a URL shows the link button. false without a URL
	// shows only the hint text.
	if (bookable) {
		showBookRideBottom(
			model.dateAndPassengerText.resolvable(),
			model.isFareChargeable,
			model.fareText.resolvable(),
			model.rideValidForPassenger,
			{
				sendAction(onAction, it)
			},
			onCancelClick
		)
	} else if (model.publicTransportUrl != null) {
		showPublicTransportBottom {
			openLink(context, model)
		}
	} else {
		showUsePublicTransportAppBottom()
	}
}
