/*
 * Three value types for a toggle state, each holding one enabled flag, with value-based equality
 * within a type and a readable toString.
 */
package app.booking.dates;

public interface ToggleState {
    /**
     * NowState, NowLaterState and PrebookState share the same shape; only the class and the
     * toString label tell them apart.
     */
    final class NowState implements ToggleState {
        private final boolean isEnabled;

        /**
         * The flag is fixed at construction, and no setter exists.
         */
        public NowState(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // The instanceof check is per class, so NowState(true) never equals
            // NowLaterState(true) or PrebookState(true), even though their hash codes match.
            if (!(other instanceof NowState)) return false;
            NowState nowState = (NowState) other;
            return isEnabled == nowState.isEnabled;
        }

        @Override
        public int hashCode() {
            // Boolean.hashCode gives 1231 for true and 1237 for false, so every enabled instance
            // of all three classes shares one hash; equality, not the hash, separates the types.
            return Boolean.hashCode(isEnabled);
        }

        @Override
        public String toString() {
            // Example: new NowState(false) prints Now(isEnabled=false).
            return "Now(isEnabled=" + isEnabled + ")";
        }
    }

    final class NowLaterState implements ToggleState {
        private final boolean isEnabled;

        public NowLaterState(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof NowLaterState)) return false;
            NowLaterState that = (NowLaterState) other;
            return isEnabled == that.isEnabled;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(isEnabled);
        }

        @Override
        public String toString() {
            return "NowLater(isEnabled=" + isEnabled + ")";
        }
    }

    final class PrebookState implements ToggleState {
        private final boolean isEnabled;

        public PrebookState(boolean isEnabled) {
            this.isEnabled = isEnabled;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof PrebookState)) return false;
            PrebookState that = (PrebookState) other;
            return isEnabled == that.isEnabled;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(isEnabled);
        }

        @Override
        public String toString() {
            return "Prebook(isEnabled=" + isEnabled + ")";
        }
    }
}
