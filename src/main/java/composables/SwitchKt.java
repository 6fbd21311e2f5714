/*
 * Wraps the Material Switch composable so it always takes its colors from SwitchColorsBridge, with
 * an optional modifier, enabled flag and interaction source. It follows the Compose calling
 * convention: $changed carries what the caller knows has changed for each parameter, and $default
 * marks parameters left at their default. From these the function builds a $dirty mask and uses it
 * to decide whether to skip. If it does not skip, it fills in defaults, remembers an interaction
 * source when none was given, and draws the Material switch. It then registers a restart lambda so
 * recomposition can run it again.
 */
package composables;

import androidx.compose.foundation.interaction.InteractionSourceKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material.SwitchColors;
import androidx.compose.material.SwitchDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import theme.AppTheme;

public abstract class SwitchKt {
   public static final void Switch(boolean checked, Function1 onCheckedChange, Modifier modifier, boolean enabled, MutableInteractionSource interactionSource, Composer $composer, int $changed, int $default) {
      // Each parameter has a three-bit slot above bit 0: checked uses 0x6, onCheckedChange 0x30,
      // modifier 0x180, enabled 0xc00 and interactionSource 0x6000.
      int $dirty = $changed;
      Composer $composer2 = $composer.startRestartGroup(949720983);
      if (($default & 1) != 0) {
         $dirty = $changed | 6;
      } else if (($changed & 6) == 0) {
         // When the caller left checked's slot at zero, the composer compares the value. For
         // example, an unchanged value writes 2 into bits 1-2 and a changed one writes 4.
         $dirty = ($composer2.changed(checked) ? 4 : 2) | $changed;
      }
      if (($default & 2) != 0) {
         $dirty |= 0x30;
      } else if (($changed & 0x30) == 0) {
         $dirty |= $composer2.changedInstance(onCheckedChange) ? 32 : 16;
      }
      int modifierDefault = $default & 4;
      Modifier modifier2;
      if (modifierDefault != 0) {
         // A defaulted parameter fills its whole slot, so its low bit is set and the skip test
         // treats it as unchanged.
         $dirty |= 0x180;
         modifier2 = modifier;
      } else if (($changed & 0x180) == 0) {
         modifier2 = modifier;
         $dirty |= $composer2.changed(modifier) ? 256 : 128;
      } else {
         modifier2 = modifier;
      }
      int enabledDefault = $default & 8;
      if (enabledDefault != 0) {
         $dirty |= 0xc00;
      } else if (($changed & 0xc00) == 0) {
         $dirty |= $composer2.changed(enabled) ? 2048 : 1024;
      }
      int interactionSourceDefault = $default & 0x10;
      MutableInteractionSource interactionSource2;
      if (interactionSourceDefault != 0) {
         $dirty |= 0x6000;
         interactionSource2 = interactionSource;
      } else if (($changed & 0x6000) == 0) {
         interactionSource2 = interactionSource;
         $dirty |= $composer2.changed(interactionSource) ? 16384 : 8192;
      } else {
         interactionSource2 = interactionSource;
      }
      // 0x2493 picks bit 0 plus the low bit of each of the five slots, and 9362 is 0x2492, which
      // is the same bits without bit 0. Skipping therefore needs no force flag and every slot
      // reporting unchanged. For example, a changed checked gives 4 in its slot, bit 1 is clear,
      // and the test fails.
      if (($dirty & 0x2493) == 9362 && $composer2.getSkipping()) {
         $composer2.skipToGroupEnd();
      } else {
         // Defaults are filled in only when the body runs: the empty Modifier.Companion, and
         // enabled set to true.
         modifier2 = modifierDefault != 0 ? Modifier.Companion : modifier2;
         enabled = enabledDefault != 0 ? true : enabled;
         if (interactionSourceDefault != 0) {
            // remember { MutableInteractionSource() }
            $composer2.startReplaceGroup(1849434622);
            Object remembered = $composer2.rememberedValue();
            // The interaction source is made only the first time, when the slot is empty; later
            // recompositions at this position reuse it, so press state carries over.
            if (remembered == Composer.Companion.getEmpty()) {
               remembered = InteractionSourceKt.MutableInteractionSource();
               $composer2.updateRememberedValue(remembered);
            }
            interactionSource2 = (MutableInteractionSource) remembered;
            $composer2.endReplaceGroup();
         }
         // Tracing runs only while a trace is active; the string is just the event label.
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(949720983, $dirty, -1, "com.dormeria.lib.compose.composables.Switch (Switch.kt:22)");
         }
         // The first five parameters sit in the same slots in the Material switch's parameter
         // list, so their bits are passed on. The mask clears bit 0, and the colors slot stays
         // zero, meaning unknown.
         androidx.compose.material.SwitchKt.Switch(checked, onCheckedChange, modifier2, enabled, interactionSource2, getSwitchColors($composer2, 0), $composer2, $dirty & 0xfffe, 0);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }
      ScopeUpdateScope scope = $composer2.endRestartGroup();
      // A non-null scope means this group can be recomposed by itself. The lambda captures the
      // resolved modifier, enabled flag and interaction source for the restart.
      if (scope != null) {
         Modifier finalModifier = modifier2;
         boolean finalEnabled = enabled;
         MutableInteractionSource finalInteractionSource = interactionSource2;
         scope.updateScope((composer, force) -> restartSwitch(checked, onCheckedChange, finalModifier, finalEnabled, finalInteractionSource, $changed, $default, composer, (int) force));
      }
   }

   private static final Unit restartSwitch(boolean checked, Function1 onCheckedChange, Modifier modifier, boolean enabled, MutableInteractionSource interactionSource, int $changed, int $default, Composer $composer, int force) {
      // $changed | 1 sets bit 0, which the skip test needs to be clear, so the restart redraws
      // rather than skipping.
      Switch(checked, onCheckedChange, modifier, enabled, interactionSource, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
      return Unit.INSTANCE;
   }

   private static final SwitchColors getSwitchColors(Composer $composer, int $changed) {
      // Keeps the bridge call in its own replace group, so its remembered slots stay apart from
      // the switch body's.
      $composer.startReplaceGroup(712792682);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(712792682, $changed, -1, "com.dormeria.lib.compose.composables.getColors (Switch.kt:34)");
      }
      // The colors come from SwitchColorsBridge with change flags of 0, so the callee compares its
      // own inputs.
      SwitchColors colors = SwitchColorsBridge.switchColors($composer, 0);
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }
      $composer.endReplaceGroup();
      return colors;
   }
}
