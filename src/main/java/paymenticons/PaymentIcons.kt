/*
 * Exposes the payment bubble icon as a composable Painter on Res.drawable, loaded from the app's
 * drawable resources.
 */
package paymenticons

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.dormeria.passenger.R
import icons.Res

val Res.drawable.ic_payment_bubble_circled: Painter
    @Composable get() = painterResource(R.drawable.ic_payment_bubble_circled)
