package userproperties

import userproperty.UserProperty

// Set once by MainActivity: whether the device gets the tablet layout.
data object RideEnabled : UserProperty("tablet_layout", "enabled")
data object RideDisabled : UserProperty("tablet_layout", "disabled")
