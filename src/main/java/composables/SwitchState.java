/*
 * State holder for a switch: a nullable text that starts as null and a checked flag that starts as
 * true, each held in Compose snapshot state. Reading either one during composition subscribes to
 * changes. Under the structural equality policy, setting a value equal to the current one triggers
 * no update.
 */
package composables;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class SwitchState {
   private final MutableState text$delegate = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
   private final MutableState checked$delegate = SnapshotStateKt.mutableStateOf(Boolean.TRUE, SnapshotStateKt.structuralEqualityPolicy());

   public final String getText() {
      return (String)this.text$delegate.getValue();
   }

   public final void setText(String text) {
      this.text$delegate.setValue(text);
   }

   public final boolean isChecked() {
      // Reads unbox the stored Boolean; setChecked boxes the value on each write.
      return ((Boolean)this.checked$delegate.getValue()).booleanValue();
   }

   public final void setChecked(boolean checked) {
      this.checked$delegate.setValue(checked);
   }
}
