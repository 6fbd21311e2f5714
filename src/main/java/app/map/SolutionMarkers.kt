package app.map

import api.models.BookedSolution
import app.formatting.AddressFormatter
import com.google.android.gms.maps.model.LatLng

/** The booked solution's legs, each named by where it ends. */
fun BookedSolution.toLegMarkers(addressFormatter: AddressFormatter): List<String> =
    journeyLegs.map { addressFormatter.formatSummary(it.to) }

/** The places the booked solution stops at, in order, each once. */
fun BookedSolution.toStopMarkers(): List<LatLng> =
    journeyLegs.flatMap { listOf(it.from, it.to) }.distinct().map { LatLng(it.latitude, it.longitude) }
