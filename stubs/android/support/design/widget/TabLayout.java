// Stand-in for the design library's TabLayout: one TextView tab per page of a ViewPager; a tap
// selects the page and the tab of the current page is marked selected.
package android.support.design.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final PagerListener pagerListener = new PagerListener();
    private ViewPager viewPager;

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // The stub never detaches from an earlier pager, and a null pager throws in populate,
        // where the real class detaches and clears its tabs.
        if (this.viewPager != viewPager) {
            this.viewPager = viewPager;
            viewPager.addOnPageChangeListener(pagerListener);
        }
        populate();
    }

    public Tab getTabAt(int index) {
        // An index outside the tabs throws here, while the real TabLayout returns null.
        return tabs.get(index);
    }

    private void populate() {
        removeAllViews();
        tabs.clear();
        FragmentPagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView view = new TextView(getContext());
            view.setText(title == null ? "" : title);
            view.setGravity(Gravity.CENTER);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(new Tab(view));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).getView().setSelected(i == position);
        }
    }

    // Follows the pager: rebuilds the tabs on a new adapter, marks the selected page.
    private class PagerListener extends DataSetObserver implements ViewPager.OnPageChangeListener {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static class Tab {
        private final TextView view;

        Tab(TextView view) {
            this.view = view;
        }

        // the icon shows above the title
        public Tab setIcon(int iconResId) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
            return this;
        }

        public TextView getView() {
            return view;
        }
    }
}
