// Stand-in for the support library's FragmentPagerAdapter: the pages and titles of a ViewPager
// and the FragmentManager that adds them.
package android.support.v4.app;

import android.app.FragmentManager;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
