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

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        // This runs without load() and displays nothing: closed comes at once. The consent SDK
        // reports onConsentFormError for a form that is not loaded, and waits for the user.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormOpened();
                listener.onConsentFormClosed(
                        ConsentInformation.getInstance(context).getConsentStatus(), false);
            }
        });
    }

    public static class Builder {

        private final Context context;
        private ConsentFormListener listener;

        /**
         * The privacy URL is ignored here.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // The form's options, ignored here.
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
