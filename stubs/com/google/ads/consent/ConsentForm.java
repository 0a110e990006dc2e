// Stand-in for the consent SDK's consent form (a stand-in; no network here): loading reports
// loaded; showing reports opened, then closed with the stored status and never ad-free.
// Reports are posted to the main Looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Loads the form. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a();
            }
        });
    }

    /** Shows the form. */
    public void b() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.b();
                listener.a(ConsentInformation.getInstance(context).f(), false);
            }
        });
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // a(), b(), c(): form option flags, ignored here.
        public Builder a() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public Builder c() {
            return this;
        }

        /** Builds the form. */
        public ConsentForm d() {
            return new ConsentForm(context, listener);
        }
    }
}
