// Stand-in for the consent SDK's status update listener (a stand-in; no network here).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    /** The status was updated. */
    void a(ConsentStatus consentStatus);

    /** The update failed. */
    void a(String errorDescription);
}
