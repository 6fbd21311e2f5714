/*
 * Defines four singleton values of one closed set: destination and origin, each with a continue
 * and a search variant. Each nested class has a private constructor and a public INSTANCE. It
 * counts any instance of its own class as equal, returns a fixed hash and prints its simple name,
 * so values can be compared with equals or used as map keys.
 */
package ride.creation.bottomsheet;

public interface NavigationDestination {

    public static final class DestinationContinue implements NavigationDestination {
        public static final DestinationContinue INSTANCE = new DestinationContinue();

        private DestinationContinue() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Any object of this same class counts as equal; with the private constructor that is
            // normally INSTANCE itself, so this agrees with the identity check.
            return !(obj instanceof DestinationContinue) ? false : true;
        }

        public int hashCode() {
            // A constant hash stays consistent with equals, since every equal object is of this
            // class.
            return -1822012297;
        }

        public String toString() {
            // Returns the bare class name because the type carries no fields to show.
            return "DestinationContinue";
        }
    }

    public static final class DestinationSearch implements NavigationDestination {
        public static final DestinationSearch INSTANCE = new DestinationSearch();

        private DestinationSearch() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return !(obj instanceof DestinationSearch) ? false : true;
        }

        public int hashCode() {
            return 982858104;
        }

        public String toString() {
            return "DestinationSearch";
        }
    }

    public static final class OriginContinue implements NavigationDestination {
        public static final OriginContinue INSTANCE = new OriginContinue();

        private OriginContinue() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return !(obj instanceof OriginContinue) ? false : true;
        }

        public int hashCode() {
            return -1007167733;
        }

        public String toString() {
            return "OriginContinue";
        }
    }

    public static final class OriginSearch implements NavigationDestination {
        public static final OriginSearch INSTANCE = new OriginSearch();

        private OriginSearch() {
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return !(obj instanceof OriginSearch) ? false : true;
        }

        public int hashCode() {
            return -1250928372;
        }

        public String toString() {
            return "OriginSearch";
        }
    }
}
