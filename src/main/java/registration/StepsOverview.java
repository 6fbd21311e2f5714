/*
 * Immutable value holding three flags: whether payments, analytics and marketing are enabled. It
 * has value-based equality, hashing and string form.
 */
package registration;

public final class StepsOverview {
    private final boolean isPaymentsEnabled;
    private final boolean isAnalyticsEnabled;
    private final boolean isMarketingEnabled;

    /**
     * Arguments come in payments, analytics, marketing order, which differs from the order of the
     * getters below.
     */
    public StepsOverview(boolean paymentsEnabled, boolean analyticsEnabled, boolean marketingEnabled) {
        this.isPaymentsEnabled = paymentsEnabled;
        this.isAnalyticsEnabled = analyticsEnabled;
        this.isMarketingEnabled = marketingEnabled;
    }

    public final boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    public final boolean isMarketingEnabled() {
        return isMarketingEnabled;
    }

    public final boolean isPaymentsEnabled() {
        return isPaymentsEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any other type, and null, is unequal. Two overviews are equal only when all three flags
        // match.
        if (!(o instanceof StepsOverview)) return false;
        StepsOverview that = (StepsOverview) o;
        if (isPaymentsEnabled != that.isPaymentsEnabled) return false;
        if (isAnalyticsEnabled != that.isAnalyticsEnabled) return false;
        return isMarketingEnabled == that.isMarketingEnabled;
    }

    @Override
    public int hashCode() {
        // Combines the flags in field order with multiplier 31. Boolean.hashCode gives 1231 for
        // true and 1237 for false, so all-false yields (1237*31+1237)*31+1237 = 1228341.
        int result = Boolean.hashCode(isPaymentsEnabled);
        result = 31 * result + Boolean.hashCode(isAnalyticsEnabled);
        result = 31 * result + Boolean.hashCode(isMarketingEnabled);
        return result;
    }

    @Override
    public String toString() {
        return "StepsOverview(" +
                "isPaymentsEnabled=" + isPaymentsEnabled + ", " +
                "isAnalyticsEnabled=" + isAnalyticsEnabled + ", " +
                "isMarketingEnabled=" + isMarketingEnabled + ")";
    }
}
