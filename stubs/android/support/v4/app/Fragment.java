// Stand-in for the support library's Fragment: a framework Fragment with the short-named
// accessors and lifecycle hooks that the app overrides.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

public class Fragment extends android.app.Fragment {

    public Context n() {
        return getContext();
    }

    public Activity l() {
        return getActivity();
    }

    public FragmentManager p() {
        return getFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        w();
    }

    @Override
    public void onPause() {
        super.onPause();
        x();
    }

    @Override
    public void onStop() {
        super.onStop();
        f();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        y();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        d(isVisibleToUser);
    }

    // resumed
    public void w() {
    }

    // paused
    public void x() {
    }

    // stopped
    public void f() {
    }

    // destroyed
    public void y() {
    }

    // shown to or hidden from the user by a ViewPager
    public void d(boolean isVisibleToUser) {
    }
}
