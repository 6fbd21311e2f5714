package ride.creation.bottomsheet

import app.booking2.RideOption

/**
 * What the options sheet reports: the ride's details shown or hidden, the driver note's text and
 * its editing begun or ended, continue, back, and a ride option's new value.
 */
sealed interface OptionsEvent {
    data object Show : OptionsEvent
    data object Hide : OptionsEvent
    data class Message(val text: String) : OptionsEvent
    data object Resume : OptionsEvent
    data object Pause : OptionsEvent
    data object Start : OptionsEvent
    data object Stop : OptionsEvent
    data class Custom(val key: RideOption, val value: Any) : OptionsEvent
}
