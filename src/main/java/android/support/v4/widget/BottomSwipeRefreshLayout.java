package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds a scrolling list and, when the list is at its end and the finger drags up far enough,
 * shows a small progress bar at the bottom and calls its listener to load more.
 */
public class BottomSwipeRefreshLayout extends FrameLayout {

    public interface OnBottomRefreshListener {
        void onBottomRefresh();
    }

    /** True while the bottom load runs. */
    public boolean refreshing;
    private OnBottomRefreshListener listener;
    private final ProgressBar progressBar;
    private final float threshold;
    /** Where the drag started, or last was while the list could still scroll down. */
    private float startY;

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        // 64 dp in pixels, e.g. 128 px at density 2. A drag must go strictly further than this.
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After the list, so the list stays the first child.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        progressBar.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** The list's answer, so that an outer SwipeRefreshLayout pulls only at the top of the list. */
    @Override
    public boolean canScrollVertically(int direction) {
        // Assumes the list is child 0 and has already been added.
        return getChildAt(0).canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Resetting on every event while the list can still scroll down measures the drag only
        // from where the list reached its end.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || canScrollVertically(1)) {
            startY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null
                && startY - event.getY() > threshold) {
            // Set before calling the listener, so later moves of the same drag see refreshing and
            // don't fire again.
            setRefreshing(true);
            listener.onBottomRefresh();
        }
        // Every event is passed on, so the list still scrolls under the drag.
        return super.dispatchTouchEvent(event);
    }
}
