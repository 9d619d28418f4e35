/*
 * Robolectric test that calls a_2.c with attribute sets built in code. It checks the returned
 * context's theme resource, whether that theme resolves as light, and which calls return the very
 * same object.
 */
package com.google.android.material.theme.a;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.norsadex.SaVaVoiceRecorder.MainActivity;
import com.norsadex.SaVaVoiceRecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class a_2Test {

    /**
     * Resolves isLightTheme through the context's theme, following references; a new TypedValue
     * starts with data 0, so an attribute that does not resolve reads as not light.
     */
    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void wrapsInTheMaterialOverlayOnce() {
        Context context = Robolectric.buildActivity(MainActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Light")
                .build();

        Context wrapped = a_2.c(context, attrs, 0, 0);
        assertTrue(wrapped instanceof ContextThemeWrapper);
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Light, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertTrue(isLight(wrapped));
        // Passing the already wrapped context back in must return that same object, so the overlay
        // is never stacked twice.
        assertSame(wrapped, a_2.c(wrapped, attrs, 0, 0));

        AttributeSet withTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.MaterialComponents.Light")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.MaterialComponents.Dark")
                .build();
        // With an explicit theme attribute beside the light overlay, the dark theme is expected to
        // decide the result.
        assertFalse(isLight(a_2.c(context, withTheme, 0, 0)));

        // With no overlay attribute at all, the original context itself must come back.
        assertSame(context, a_2.c(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
