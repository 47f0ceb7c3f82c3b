package com.mivorio.dev661623.app1074401;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: sets its layout and toolbar, shows Up where the parent lists the screen,
 * and logs a screen view on each resume.
 */
public abstract class MivorioActivity extends Activity {

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since the toolbar is looked up in it next.
        setContentView();
        if (isToolbarEnabled()) {
            // When enabled, the layout must hold a Toolbar with id toolbar.
            setActionBar(findViewById(R.id.toolbar));
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes, returning to whatever screen lies below rather than to a named parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stand-in for an analytics service: the screen view goes to the log.
        Log.i("Analytics", "screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    /**
     * Answers once whether the activity's class is listed among its parent's classes, then keeps
     * the answer.
     */
    public static class ParentChecker {
        /**
         * Null until the first call.
         */
        private Boolean reachable;

        /**
         * The first call's answer is kept and returned for any activity passed later.
         */
        public boolean isReachable(MivorioActivity activity, String theme) {
            if (reachable == null)
                reachable = Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName());
            return reachable;
        }
    }
}
