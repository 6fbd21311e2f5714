package icons

import com.dormeria.passenger.R

/** Icons of payment method kinds. */
object PaymentMethodIcons {
    @JvmField val sepaDebit: Int = R.drawable.sepaDebit
    @JvmField val payPal: Int = R.drawable.payPal
}
