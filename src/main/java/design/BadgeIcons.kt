package design

import com.dormeria.passenger.R

/** Resources of transport badges: labels of the transport types, the colours of a departure's expected time (LATER, SOON) and route colours. */
object BadgeIcons {
    @JvmField val BUS: Int = R.string.BUS
    @JvmField val LATER: Int = R.color.delayed
    @JvmField val REGIONAL_TRAIN: Int = R.string.REGIONAL_TRAIN
    @JvmField val SOON: Int = R.color.onTime
    @JvmField val SUBURBAN_TRAIN: Int = R.string.SUBURBAN_TRAIN
    @JvmField val TRAM: Int = R.string.TRAM
    @JvmField val UNDERGROUND: Int = R.string.UNDERGROUND
    @JvmField val UNKNOWN: Int = R.string.UNKNOWN
    @JvmField val DRT: Int = R.color.DRT
    @JvmField val delayed: Int = R.color.delayed
    @JvmField val onTime: Int = R.color.onTime
    @JvmField val primary: Int = R.color.primary
    @JvmField val secondary: Int = R.color.secondary
    @JvmField val shadow: Int = R.color.shadow
    @JvmField val walk: Int = R.color.walk
    @JvmField val routeLine: Int = R.color.routeLine
    @JvmField val originPin: Int = R.drawable.originPin
    @JvmField val destinationPin: Int = R.drawable.destinationPin
}
