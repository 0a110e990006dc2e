// Stand-in for the support library's FragmentActivity: a plain framework Activity.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Returns the framework FragmentManager, not the support library's type.
        return getFragmentManager();
    }
}
