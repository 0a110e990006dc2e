// Stand-in for the support library's fragment activity: a plain framework Activity.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class h extends Activity {

    public FragmentManager f() {
        return getFragmentManager();
    }
}
