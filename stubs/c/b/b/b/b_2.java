// Material's attribute ids under the decompiled name a_2 uses; hands on to the real R classes.
package c.b.b.b;

public class b_2 {
    public static final int D = androidx.appcompat.R.attr.theme;
    public static final int t = com.google.android.material.R.attr.materialThemeOverlay;
}
