package model

import app.res.RideStatusActions

/** The actions the ride status sheet offers at its foot. */
data class FooterContent(val actions: List<RideStatusActions>)
