/*
 * Dagger factory for RegistrationStepsFlow. Each get reads all five providers and passes their
 * values, in constructor order, to a new flow. Those values are the overview, details and
 * privacy-policy loading actions, a payments data source and a SettingsSection.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FlowFactory implements Factory<RegistrationStepsFlow> {
    private final Provider first;
    private final Provider second;
    private final Provider third;
    private final Provider fourth;
    private final Provider fifth;

    public FlowFactory(Provider first, Provider second, Provider third, Provider fourth, Provider fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public static FlowFactory create(Provider first, Provider second, Provider third, Provider fourth,
            Provider fifth) {
        return new FlowFactory(first, second, third, fourth, fifth);
    }

    public static RegistrationStepsFlow provideFlow(LoadStepsOverviewAction stepsStartAction,
            LoadRegistrationDetailsAction stepsUpdateAction, PaymentsDataSource paymentsDataSource,
            LoadPrivacyPolicyUrlAction stepsFinishAction, SettingsSection settingsSection) {
        return new RegistrationStepsFlow(stepsStartAction, stepsUpdateAction, paymentsDataSource,
                stepsFinishAction, settingsSection);
    }

    @Override
    public RegistrationStepsFlow get() {
        // Position matters: first through fifth must yield LoadStepsOverviewAction,
        // LoadRegistrationDetailsAction, PaymentsDataSource, LoadPrivacyPolicyUrlAction and
        // SettingsSection in that order. Any other type fails at its cast with ClassCastException.
        return provideFlow((LoadStepsOverviewAction) first.get(), (LoadRegistrationDetailsAction) second.get(),
                (PaymentsDataSource) third.get(), (LoadPrivacyPolicyUrlAction) fourth.get(),
                (SettingsSection) fifth.get());
    }
}
