package app.registration

import androidx.fragment.app.Fragment
import app.destination.Destination
import app.destination.Destination.Registration.Redirection
import registration.SettingsSection

fun createRegistrationFragment(redirection: Destination.Registration.Redirection): Fragment {
    return RegistrationFragment().apply {
        // Exhaustive when: a new Redirection value fails to compile until it is mapped to a
        // section.
        initialStep = when (redirection) {
            Redirection.DETAILS -> SettingsSection.DETAILS
            Redirection.PERMISSIONS -> SettingsSection.PERMISSIONS
        }
    }
}
