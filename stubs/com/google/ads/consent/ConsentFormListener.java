// Stand-in for the consent SDK's form listener (a stand-in; no network here).
package com.google.ads.consent;

public abstract class ConsentFormListener {

    /** The form loaded. */
    public void a() {
    }

    /** The form was closed. */
    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form failed. */
    public void a(String errorDescription) {
    }

    /** The form opened. */
    public void b() {
    }
}
