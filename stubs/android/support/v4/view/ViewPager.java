// Stand-in for the support library's ViewPager: shows one page of its adapter at a time. Every
// page is a fragment added at setAdapter into its own child container; only the current
// container is visible.
package android.support.v4.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<FrameLayout> containers = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int offscreenPageLimit;
    private int currentItem;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        containers.clear();
        pages.clear();
        currentItem = 0;
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.generateViewId());
            addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            containers.add(container);
            Fragment page = adapter.getItem(i);
            pages.add(page);
            transaction.add(container.getId(), page);
        }
        transaction.commit();
        fm.executePendingTransactions();
        showCurrentItem();
        // A listener that is also a DataSetObserver (a TabLayout's) is told of the new adapter.
        for (OnPageChangeListener listener : listeners) {
            if (listener instanceof DataSetObserver) {
                ((DataSetObserver) listener).onChanged();
            }
        }
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        // Stored but never read: every page is added at setAdapter, while the real pager creates
        // only pages within this limit.
        offscreenPageLimit = limit;
    }

    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        // No clamping: an item past the last page hides every page and is still reported, while
        // the real pager clamps to the page range.
        currentItem = item;
        showCurrentItem();
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void showCurrentItem() {
        for (int i = 0; i < pages.size(); i++) {
            containers.get(i).setVisibility(i == currentItem ? VISIBLE : GONE);
            pages.get(i).setUserVisibleHint(i == currentItem);
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
