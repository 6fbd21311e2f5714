/*
 * Singleton holding the switch touch target size as a float, set to 48 once when the class loads.
 */
package composables;

import androidx.compose.ui.unit.Dp;

final class SwitchSizes {
   public static final SwitchSizes INSTANCE = new SwitchSizes();
   private static final float touchTargetSize;

   private SwitchSizes() {
   }

   public final float getTouchTargetSize() {
      return touchTargetSize;
   }

   static {
      touchTargetSize = (float)48;
   }
}
