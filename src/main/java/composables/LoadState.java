/*
 * A closed set of three loading states, Upcoming, InProgress and Done, each a singleton reached
 * through its INSTANCE field. Each class overrides equals, hashCode and toString, so objects of
 * the same class compare equal, share one hash and print the state name.
 */
package composables;

public interface LoadState {
   public static final class Done implements LoadState {
      public static final Done INSTANCE = new Done();

      private Done() {
      }

      /**
       * Equality depends only on the class, since Done has no fields; the private constructor
       * leaves INSTANCE as the only object made here.
       */
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (!(other instanceof Done)) {
            return false;
         }
         return true;
      }

      public int hashCode() {
         // A fixed hash stays consistent with equals, because all Done objects are equal.
         return -1779439948;
      }

      public String toString() {
         return "Done";
      }
   }

   public static final class InProgress implements LoadState {
      public static final InProgress INSTANCE = new InProgress();

      private InProgress() {
      }

      /**
       * Same class-only equality as Done; another state's object is never equal.
       */
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (!(other instanceof InProgress)) {
            return false;
         }
         return true;
      }

      public int hashCode() {
         return -1450159068;
      }

      public String toString() {
         return "InProgress";
      }
   }

   public static final class Upcoming implements LoadState {
      public static final Upcoming INSTANCE = new Upcoming();

      private Upcoming() {
      }

      /**
       * Same class-only equality; Upcoming is never equal to InProgress or Done.
       */
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         }
         if (!(other instanceof Upcoming)) {
            return false;
         }
         return true;
      }

      public int hashCode() {
         return -1035312306;
      }

      public String toString() {
         return "Upcoming";
      }
   }
}
