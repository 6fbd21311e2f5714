/*
 * Defines two singleton time choices, now and later, as the values of one closed set. Each class
 * has a private constructor and a public INSTANCE. It counts any object of its own class as equal,
 * returns a constant hash and prints its simple name.
 */
package ride.creation.bottomsheet;

public interface TimeOption {

    public static final class TimeLater implements TimeOption {
        public static final TimeLater INSTANCE = new TimeLater();

        private TimeLater() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Equality is by class, which normally means INSTANCE, because the constructor is
            // private.
            return !(obj instanceof TimeLater) ? false : true;
        }

        public int hashCode() {
            // A fixed hash stays consistent with equals, since equal objects always share this
            // class.
            return 1537728329;
        }

        public String toString() {
            return "TimeLater";
        }
    }

    public static final class TimeNow implements TimeOption {
        public static final TimeNow INSTANCE = new TimeNow();

        private TimeNow() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return !(obj instanceof TimeNow) ? false : true;
        }

        public int hashCode() {
            return -378285357;
        }

        public String toString() {
            return "TimeNow";
        }
    }
}
