/*
 * Builds the Context a Material view inflates with. It reads materialThemeOverlay from the view's
 * attributes and default style, and wraps the context in that style when the id is nonzero and
 * differs from the context's current ContextThemeWrapper theme. The view's own theme attribute is
 * then applied on top of the overlay. Both helpers recycle their TypedArray before returning.
 */
package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public class a_2 {
  /**
   * Read by position: index 0 is the platform theme attribute and index 1 the AppCompat one.
   */
  private static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, androidx.appcompat.R.attr.theme};
  private static final int[] OVERLAY_ATTRS = new int[] {com.google.android.material.R.attr.materialThemeOverlay};

  private static int obtainThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    int themeId = array.getResourceId(0, 0);
    int overlayId = array.getResourceId(1, 0);
    array.recycle();
    // The platform attribute wins, and the AppCompat one is used only when the first resolves to
    // 0.
    return themeId == 0 ? overlayId : themeId;
  }

  private static int obtainMaterialThemeOverlayId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray array = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    int styleId = array.getResourceId(0, 0);
    array.recycle();
    return styleId;
  }

  // Wraps the context in the overlay style unless it is missing or already applied.
  public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int overlayStyle = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    boolean shouldWrap = true;
    if (overlayStyle == 0 || context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == overlayStyle) {
      shouldWrap = false;
    }

    ContextThemeWrapper wrapped;
    if (shouldWrap) {
      wrapped = new ContextThemeWrapper(context, overlayStyle);
    } else {
      wrapped = null;
    }

    if (shouldWrap) {
      int themeOverlay = obtainThemeOverlayId(context, attrs);
      if (themeOverlay != 0) {
        // force is true, so values from the view's theme replace the ones the overlay set.
        wrapped.getTheme().applyStyle(themeOverlay, true);
      }
    }

    return shouldWrap ? wrapped : context;
  }
}
