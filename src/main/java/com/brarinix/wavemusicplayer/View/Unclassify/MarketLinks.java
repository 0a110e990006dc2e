/*
 * Builds and starts intents for the app's store page, a feedback mail and a share sheet. Store
 * links are formed by appending a package name to STORE_URL.
 */
package com.brarinix.wavemusicplayer.View.Unclassify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents to the app's store page, the feedback mail and sharing.
 */
public class MarketLinks {
    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String FEEDBACK_MAIL = "feedback@example.com";

    public static void openStorePage(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        // Callers may hand in the application context, which needs a new task to start a screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the store link for this app's own package.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + activity.getPackageName());
        // createChooser shows the picker every time instead of using a default app.
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
