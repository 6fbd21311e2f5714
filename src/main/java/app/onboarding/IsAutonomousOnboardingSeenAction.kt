package app.onboarding

/** Whether the rider has already seen the onboarding of autonomous vehicles. */
fun interface IsAutonomousOnboardingSeenAction {
    operator fun invoke(): Boolean
}
