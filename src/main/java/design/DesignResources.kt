package design

import com.dormeria.passenger.R

/** Icons of the design system. */
object DesignDrawables {
    val copy = R.drawable.support_action_icon
    val email = R.drawable.support_action_icon
    val location = R.drawable.support_action_icon
}

/** Texts of the design system. */
object DesignColors {
    val second = R.string.second
}
