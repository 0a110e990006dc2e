// Stand-in for the consent SDK's consent status (a stand-in; no network here).
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
