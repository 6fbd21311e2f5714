package composables.list

import P.B0_2
import P.K1_2
import R0.p_2
import R0.w_2
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import f1.t_2
import h1.h_2
import java.util.Locale
import m0.l_2
import theme.AppTheme

@Composable
fun ListCaption(
    text: String,
    modifier: l_2 = l_2.a_6,
) {
    // Upper-cases with Locale.ROOT so the caption reads the same in every device language; padding
    // is 16 horizontal, 12 vertical.
    K1_2.b(
        text = text.uppercase(Locale.ROOT),
        style = B0_2.a.c().d(),
        color = AppTheme.colors.onSurface,
        overflow = t_2.a.b(),
        modifier = p_2.d(modifier) {
            w_2.v(this)
        }
            .padding(horizontal = h_2.g(16))
            .padding(vertical = h_2.g(12))
    )
}
