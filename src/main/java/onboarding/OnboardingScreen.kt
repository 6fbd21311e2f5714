package onboarding

import androidx.fragment.app.Fragment
import tutorial.TutorialFragment

/** The onboarding of a new user: the tutorial, remembered once finished. */
fun onboardingRoot(): Fragment = TutorialFragment.create(onboarding = true)
