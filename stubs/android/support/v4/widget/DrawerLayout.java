/*
 * Stand-in for the shrunk support-library DrawerLayout: a FrameLayout whose children with a
 * layout_gravity are drawers, hidden until opened. Not the support library itself.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    /** The drawer callbacks: a(View) opened, b(View) closed. */
    public interface DrawerListener {
        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;
    Drawable shadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
            child.setVisibility(GONE);
        }
    }

    /** setDrawerShadow */
    public void a(int resId, int gravity) {
        // This stub only stores the drawable and ignores the gravity, while the support library
        // draws the shadow on that edge.
        shadow = getContext().getDrawable(resId);
    }

    /** addDrawerListener */
    public void a(DrawerListener listener) {
        // This replaces any earlier listener, whereas the support library's addDrawerListener
        // keeps a list and calls every listener on it.
        this.listener = listener;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** The first drawer child, or null. */
    public View firstDrawer() {
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                return child;
            }
        }
        return null;
    }

    /** openDrawer */
    public void h(View drawerView) {
        if (!j(drawerView)) {
            drawerView.setVisibility(VISIBLE);
            drawerView.bringToFront();
            if (listener != null) {
                listener.a(drawerView);
            }
        }
    }

    /** closeDrawer */
    public void i(View drawerView) {
        if (j(drawerView)) {
            drawerView.setVisibility(GONE);
            if (listener != null) {
                listener.b(drawerView);
            }
        }
    }

    /** isDrawerOpen */
    public boolean j(View drawerView) {
        return drawerView.getVisibility() == VISIBLE;
    }
}
