package app.ride

import api.product.mapping.RideStatus
import app.ride2.RideData

/** A fetched ride as the ride knot takes it: its status and its data. */
data class RideResponseChange(val rideStatus: RideStatus, val rideData: RideData)
