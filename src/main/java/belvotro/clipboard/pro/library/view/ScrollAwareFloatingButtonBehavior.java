/*
 * Makes a floating action button react to nested scrolling inside a CoordinatorLayout. It accepts
 * every nested scroll, then on each scroll step adds the consumed and unconsumed vertical
 * distances. It hides the button when the content moves down and shows it again when the content
 * moves up.
 */
package belvotro.clipboard.pro.library.view;

import android.content.Context;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFloatingButtonBehavior extends FloatingActionButton.Behavior {
    /**
     * CoordinatorLayout creates behaviors named in layout XML through this (Context, AttributeSet)
     * constructor; both arguments are ignored.
     */
    public ScrollAwareFloatingButtonBehavior(Context context, AttributeSet attrs) {
        super();
    }
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       FloatingActionButton child,
                                       View directTargetChild,
                                       View target,
                                       int nestedScrollAxes) {
        // Accepting every axis means onNestedScroll is called for all nested scrolls; when a step
        // has no vertical movement, dy is zero and neither branch runs.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               final FloatingActionButton child,
                               View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed);
        // Hide the button while scrolling down, show it again when scrolling up
        int dy = dyConsumed + dyUnconsumed;
        if (dy > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Once the hide animation ends the button is set INVISIBLE, so the show
                    // branch's getVisibility() != VISIBLE check matches on the next upward scroll.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dy < 0 && child.getVisibility() != View.VISIBLE && child.isEnabled()) {
            child.show();
        }
    }
}
