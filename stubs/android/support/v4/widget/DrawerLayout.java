// Stand-in for the support library's DrawerLayout: the child laid out at the start edge is the
// drawer, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isAtEdge(child, Gravity.START)) {
            child.setVisibility(GONE);
        }
    }

    public void openDrawer(int gravity) {
        // With no child at that edge findDrawer gives null and this throws NullPointerException,
        // where the support library throws IllegalArgumentException.
        findDrawer(gravity).setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        // With no drawer at that edge this throws NullPointerException; the support library
        // answers false.
        return findDrawer(gravity).getVisibility() == VISIBLE;
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isAtEdge(child, gravity)) {
                return child;
            }
        }
        return null;
    }

    private boolean isAtEdge(View child, int gravity) {
        int direction = getLayoutDirection();
        int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return (Gravity.getAbsoluteGravity(childGravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK)
                == (Gravity.getAbsoluteGravity(gravity, direction) & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
