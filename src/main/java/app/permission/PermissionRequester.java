/*
 * Suspending permission request made from a FragmentActivity, completing with a PermissionResult.
 * The result is Granted or a PermissionDenial, which is PermanentlyDenied or RationaleRequired.
 * Each is a singleton reached through INSTANCE, and private constructors stop other instances
 * being made.
 */
package app.permission;

import kotlin.coroutines.Continuation;

public interface PermissionRequester {
    /**
     * Kotlin suspend signature: the Continuation receives the PermissionResult, and the returned
     * Object is either that result or the coroutine suspension marker.
     */
    Object requestPermission(androidx.fragment.app.FragmentActivity fragment, Continuation<? super PermissionResult> continuation);

    public interface PermissionResult {

        public static final class Granted implements PermissionResult {
            public static final Granted INSTANCE = new Granted();

            private Granted() {
            }

            public String toString() {
                return "Granted";
            }

            public boolean equals(Object other) {
                // Identity short-circuits; otherwise equality is by type alone, so any Granted
                // compares equal.
                if (this != other) {
                    return (other instanceof Granted) && true;
                }
                return true;
            }

            public int hashCode() {
                // A fixed hash keeps hashCode consistent with the type-only equals.
                return 19804179;
            }
        }

        public interface PermissionDenial extends PermissionResult {

            public static final class PermanentlyDenied implements PermissionDenial {
                public static final PermanentlyDenied INSTANCE = new PermanentlyDenied();

                private PermanentlyDenied() {
                }

                public String toString() {
                    // The string form differs from the class name, so logs show Forever for this
                    // case.
                    return "Forever";
                }

                public boolean equals(Object other) {
                    if (this != other) {
                        return (other instanceof PermanentlyDenied) && true;
                    }
                    return true;
                }

                public int hashCode() {
                    return 54664604;
                }
            }

            public static final class RationaleRequired implements PermissionDenial {
                public static final RationaleRequired INSTANCE = new RationaleRequired();

                private RationaleRequired() {
                }

                public String toString() {
                    return "ShowRationale";
                }

                public boolean equals(Object other) {
                    if (this != other) {
                        return (other instanceof RationaleRequired) && true;
                    }
                    return true;
                }

                public int hashCode() {
                    return 1513148143;
                }
            }
        }
    }
}
