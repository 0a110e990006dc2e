// Stand-in for the design library's NavigationView: a vertical list with one row per visible
// item of the menu named by its app:menu attribute, after the children declared in XML, and
// headers added at the top.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends LinearLayout {
    private final List<View> headers = new ArrayList<>();
    private Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context) {
        super(context);
        init(context, 0);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0));
    }

    private void init(Context context, int menuRes) {
        setOrientation(VERTICAL);
        menu = new PopupMenu(context, this).getMenu();
        if (menuRes != 0) {
            new MenuInflater(context).inflate(menuRes, menu);
        }
    }

    // The XML children are in place by now; the menu rows follow them.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Rows are built once, here, so later menu changes never show, unlike the real view, which
        // rebuilds when its menu changes.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener's result is ignored, so an item is never marked checked; the
                    // real view checks it when the listener returns true.
                    if (listener != null) {
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            addView(row);
        }
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public Menu getMenu() {
        return menu;
    }

    // adds a header at the top
    public void addHeaderView(View header) {
        headers.add(header);
        addView(header, 0);
    }

    // removes a header added by addHeaderView
    public void removeHeaderView(View header) {
        if (headers.remove(header)) {
            removeView(header);
        }
    }

    // the header at that index, or null
    public View getHeaderView(int index) {
        return index < headers.size() ? headers.get(index) : null;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
