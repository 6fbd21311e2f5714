/*
 * Builds the Context a button should inflate with. When the attributes resolve to a button style,
 * that style becomes the base theme of a new ContextThemeWrapper, and any theme set on the view
 * itself is then applied over it. Each reader recycles its TypedArray before returning.
 */
package app.themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import androidx.appcompat.R;

public abstract class ThemeContextHelper {
  private static final int[] themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};
  private static final int[] buttonAttrs = new int[] {R.attr.buttonStyle};

  private static int getThemeOverlayId(
          final Context context, final AttributeSet attributeSet) {
    final TypedArray a = context.obtainStyledAttributes(attributeSet, themeAttrs);
    final int theme = a.getResourceId(0, 0);
    final int themeOverlay = a.getResourceId(1, 0);
    a.recycle();
    // The platform theme attribute wins. The AppCompat one is used only when the platform one is
    // unset, and 0 means neither is set.
    return theme != 0 ? theme : themeOverlay;
  }

  private static int getButtonStyleId(
      final Context context,
      final AttributeSet attributeSet,
      final int defStyleAttr,
      final int defStyleRes) {
    final TypedArray a =
        context.obtainStyledAttributes(attributeSet, buttonAttrs, defStyleAttr, defStyleRes);
    final int theme = a.getResourceId(0, 0);
    a.recycle();
    return theme;
  }

  public static Context wrapWithThemeOverlay(
      final Context context,
      final AttributeSet attributeSet,
      final int defStyleAttr,
      final int defStyleRes) {
    int buttonStyleId = getButtonStyleId(context, attributeSet, defStyleAttr, defStyleRes);
    // Skipping the wrap when the context already uses this style avoids stacking a second,
    // identical wrapper around it.
    final boolean styleAlreadyExists =
        context instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) context).getThemeResId() == buttonStyleId;
    if (buttonStyleId != 0 && !styleAlreadyExists) {
      Context wrapperContext = new ContextThemeWrapper(context, buttonStyleId);
      int themeId = getThemeOverlayId(context, attributeSet);
      if (themeId != 0) {
        // Forcing the overlay lets the view's own theme override values that come from the button
        // style.
        wrapperContext.getTheme().applyStyle(themeId, true);
      }
      return wrapperContext;
    }
    return context;
  }
}
