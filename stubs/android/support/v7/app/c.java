// Stand-in for the support library's compat activity: adds nothing to h.
package android.support.v7.app;

import android.support.v4.app.h;

public class c extends h {
}
