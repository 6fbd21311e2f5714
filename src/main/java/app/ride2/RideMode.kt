package app.ride2

/**
 * Whether the ride screen shows a current ride (Active) or a past one (Historical); chosen when
 * the screen is opened, not part of the ride's data.
 */
enum class RideMode {
    Active,
    Historical,
}
