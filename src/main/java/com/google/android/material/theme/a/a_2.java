package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b.a.o.d;

import c.b.b.b.b_2;

public class a_2 {
  private static final int[] a = new int[] {android.R.attr.theme, b_2.D};
  private static final int[] b = new int[] {b_2.t};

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
    if (overlayStyle == 0 || context instanceof d && ((d)context).c() == overlayStyle) {
      shouldWrap = 0;
    }

    d wrapped;
    if (shouldWrap != 0) {
      wrapped = new d(context, overlayStyle);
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
