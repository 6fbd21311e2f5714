package theme

import android.view.View
import com.dormeria.passenger.R

/** Applies the app's theme to [view]'s context, so what it draws next resolves against it. */
fun applyTheme(view: View) = view.context.setTheme(R.style.Theme_Passenger)
