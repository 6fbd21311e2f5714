/*
 * Three stateless singleton markers, Default, Invalid and Raw, implement ModeMarkers and are
 * compared by type alone.
 */
package app.booking.dates;

public interface ModeMarkers {
    final class DefaultMode implements ModeMarkers {
        /**
         * The private constructor leaves INSTANCE as the normal way to obtain a DefaultMode;
         * InvalidMode and RawMode follow the same pattern.
         */
        public static final DefaultMode INSTANCE = new DefaultMode();

        private DefaultMode() {
        }

        /**
         * Equality is by class alone, so any DefaultMode equals INSTANCE and never equals another
         * marker type.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof DefaultMode;
        }

        /**
         * A fixed hash keeps equal instances hashing alike, as the equals contract requires.
         */
        @Override
        public int hashCode() {
            return 1475787370;
        }

        /**
         * Returns a bare label rather than a class name, here Default.
         */
        @Override
        public String toString() {
            return "Default";
        }
    }

    final class InvalidMode implements ModeMarkers {
        public static final InvalidMode INSTANCE = new InvalidMode();

        private InvalidMode() {
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof InvalidMode;
        }

        @Override
        public int hashCode() {
            return 1890768416;
        }

        @Override
        public String toString() {
            return "Invalid";
        }
    }

    final class RawMode implements ModeMarkers {
        public static final RawMode INSTANCE = new RawMode();

        private RawMode() {
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof RawMode;
        }

        @Override
        public int hashCode() {
            return 1413945553;
        }

        @Override
        public String toString() {
            return "Raw";
        }
    }
}
