// appcompat's ContextThemeWrapper under the decompiled name a_2 uses; hands on to androidx.appcompat.
package b.a.o;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

public class d extends ContextThemeWrapper {

    public d(Context base, int themeResId) {
        super(base, themeResId);
    }

    /** The theme res id this wrapper applies. */
    public int c() {
        return getThemeResId();
    }
}
