package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public class a_2 {
  private static final int[] a = new int[] {android.R.attr.theme, androidx.appcompat.R.attr.theme};
  private static final int[] b = new int[] {com.google.android.material.R.attr.materialThemeOverlay};

  private static int a(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, a);
    int themeId = array.getResourceId(0, 0);
    int overlayId = array.getResourceId(1, 0);
    array.recycle();
    return themeId == 0 ? overlayId : themeId;
  }

  private static int b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    TypedArray array = context.obtainStyledAttributes(attrs, b, defStyleAttr, defStyleRes);
    int styleId = array.getResourceId(0, 0);
    array.recycle();
    return styleId;
  }

  // Wraps the context in the overlay style unless it is missing or already applied.
  public static Context c(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int overlayStyle = b(context, attrs, defStyleAttr, defStyleRes);
    int shouldWrap = 1;
    if (overlayStyle == 0 || context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayStyle) {
      shouldWrap = 0;
    }

    ContextThemeWrapper wrapped;
    if (shouldWrap != 0) {
      wrapped = new ContextThemeWrapper(context, overlayStyle);
    } else {
      wrapped = null;
    }

    Context result;
    if (shouldWrap != 0) {
      result = wrapped;
    } else {
      result = context;
    }

    if (shouldWrap != 0) {
      int themeOverlay = a(context, attrs);
      if (themeOverlay != 0) {
        wrapped.getTheme().applyStyle(themeOverlay, true);
      }
    }

    return result;
  }
}
