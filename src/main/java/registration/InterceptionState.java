/*
 * Two-valued state. Each nested class has a private constructor and one shared INSTANCE, so a
 * state is either Intercepted or NotIntercepted. equals accepts any object of the same class, and
 * hashCode returns a fixed constant per class, so the values behave consistently as map keys and
 * set members.
 */
package registration;

interface InterceptionState {
    final class Intercepted implements InterceptionState {
        public static final InterceptionState.Intercepted INSTANCE = new InterceptionState.Intercepted();

        private Intercepted() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Any other class, including the other state or null, is unequal.
            if (!(o instanceof InterceptionState.Intercepted)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A constant works because every Intercepted equals every other. It differs from
            // NotIntercepted's constant, so the two states do not share a hash code.
            return 1705740549;
        }

        @Override
        public String toString() {
            return "Intercepted";
        }
    }

    final class NotIntercepted implements InterceptionState {
        public static final InterceptionState.NotIntercepted INSTANCE = new InterceptionState.NotIntercepted();

        private NotIntercepted() {}

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof InterceptionState.NotIntercepted)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Fixed per class, matching equals, which treats every NotIntercepted as equal.
            return -674666134;
        }

        @Override
        public String toString() {
            return "NotIntercepted";
        }
    }
}
