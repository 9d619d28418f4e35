// Stand-in for the in-app billing library, under the decompiled name MainActivity calls.
// No billing service is reached: nothing is ever purchased, and a purchase ends in the handler's error callback.
package c.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class c_2 {
    /** Billing response "billing unavailable". */
    public static final int BILLING_UNAVAILABLE = 3;

    private final c_3 handler;

    private c_2(c_3 handler) {
        this.handler = handler;
    }

    public static c_2 B(Context context, String licenseKey, c_3 handler) {
        return new c_2(handler);
    }

    /** Initialize: tells the handler the billing is ready. */
    public void u() {
        handler.e();
    }

    /** Handles an activity result: false, none is its own. */
    public boolean t(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Is the sku purchased: never. */
    public boolean x(String sku) {
        return false;
    }

    /** Purchase: refused, through the handler's error callback. */
    public void D(Activity activity, String sku) {
        handler.i(BILLING_UNAVAILABLE, null);
    }

    /** Release. */
    public void G() {
    }

    public interface c_3 {
        void e();

        void i(int errorCode, Throwable error);

        void j();

        void m(String sku, h details);
    }
}
