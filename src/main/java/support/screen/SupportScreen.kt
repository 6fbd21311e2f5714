package support.screen

import androidx.fragment.app.Fragment

/** The support screen: the client's contacts. */
fun supportScreen(): Fragment = SupportFragment()
