// Stand-in for the AdMob mediation adapter (a stand-in; no network here): only used as the
// class key of an ad request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
