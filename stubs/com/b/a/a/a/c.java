// Stand-in for the billing library's billing processor (a stand-in; no network here): it always
// answers unpaid. Reports are posted to the main Looper.
package com.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class c {

    /** Error code reported for every purchase: the user cancelled. */
    private static final int ERROR_USER_CANCELLED = 1;

    private final b handler;

    private c(b handler) {
        this.handler = handler;
    }

    /** Creates a processor. */
    public static c a(Context context, String licenseKey, b handler) {
        return new c(handler);
    }

    /** Initialises; reports m_(). */
    public void c() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.m_();
            }
        });
    }

    /** Purchased? Never, here. */
    public boolean b(String productId) {
        return false;
    }

    /** Purchase: never paid here, so it reports an error. */
    public void a(Activity activity, String productId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.a(ERROR_USER_CANCELLED, null);
            }
        });
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface b {

        /** Purchased. */
        void a(String productId, h details);

        /** Purchase history restored. */
        void l_();

        void a(int errorCode, Throwable error);

        /** Billing initialised. */
        void m_();
    }
}
