/*
 * Composes a fixed screen of title, text and a done button, and decides what the button does from
 * one boolean argument that only create sets. The finishing branch that writes a preference runs
 * only when that argument is true.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.compose.scaffold.createScreenView
import app.destination.Onboarding
import app.navigation.navigator
import com.dormeria.passenger.R
import preferences.SharedPreferencesProvider
import preferences.booleanPreference

/**
 * How the app works. Shown as the onboarding of the start, finishing it is remembered (the start
 * check's `didShowOnboarding`) and the start goes on; opened otherwise, finishing goes back.
 */
class TutorialFragment : Fragment() {
    /**
     * Read on each call; requireArguments throws if the fragment was not made through create.
     */
    private val isOnboarding get() = requireArguments().getBoolean(ONBOARDING)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createScreenView(this) {
            Column(Modifier.fillMaxSize().padding(24.dp), Arrangement.spacedBy(16.dp)) {
                Text(stringResource(R.string.tutorial_title))
                Text(stringResource(R.string.tutorial_text))
                Button(onClick = ::finish) { Text(stringResource(R.string.tutorial_done)) }
            }
        }

    private fun finish() {
        if (isOnboarding) {
            // Written before complete(Onboarding), so the code that continues after onboarding
            // already reads the flag as set.
            SharedPreferencesProvider.instance.getSharedPreferences().booleanPreference("didShowOnboarding", false).value = true
            navigator().complete(Onboarding)
        } else {
            navigator().navigateBack()
        }
    }

    companion object {
        private const val ONBOARDING = "onboarding"

        /**
         * The argument lives in the arguments bundle, so a fragment the system recreates keeps its
         * mode.
         */
        fun create(onboarding: Boolean) = TutorialFragment().apply { arguments = bundleOf(ONBOARDING to onboarding) }
    }
}

/**
 * Always the non-onboarding variant, so finishing only navigates back.
 */
fun tutorialScreen(): Fragment = TutorialFragment.create(onboarding = false)
