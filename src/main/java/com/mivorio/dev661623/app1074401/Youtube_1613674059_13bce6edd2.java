/*
 * Configures one feed screen on top of YouTubeActivityBase by overriding its settings with fixed
 * values: a 16:9 aspect-ratio adapter, grid and decoration numbers, analytics labels and a feed
 * URL read from string resources. It also owns two refresh indicators that onCreate finds. Pulling
 * down calls refreshFeed, and the bottom pull calls loadFeed(true, true). startRefreshing shows
 * only the top indicator. finishRefreshing clears the top one at once and hides the bottom one 350
 * ms later, followed by a short scroll.
 */
package com.mivorio.dev661623.app1074401;

import android.os.Bundle;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube_1613674059_13bce6edd2 extends YouTubeActivityBase {

    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the class-wide checker below, passing this activity and the fixed key
        // "material"; the result depends entirely on that checker.
        return reachabilityChecker.isReachable(this, "material");
    }

    /**
     * Static, so every instance of this activity class shares one checker, created when the class
     * loads.
     */
    private static MivorioActivity.ParentChecker reachabilityChecker = new MivorioActivity.ParentChecker();
    

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube_1613674059_13bce6edd2_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        // Portrait allows at most 4 spans, the same as the column count; landscape below allows
        // one more, 5.
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }
    private static DefaultItemBindingUtils itemBindingUtils;
    
    @Override
    public ItemBindingUtils getItemBindingUtils() {
        // Created lazily on the first call and kept in a static field, so all instances of this
        // class reuse the same object.
        if (itemBindingUtils == null)
            itemBindingUtils = new DefaultItemBindingUtils();
        return itemBindingUtils;
    }
    

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube_1613674059_13bce6edd2_youtube_feed_url);
    }
    

    /**
     * Always clears the pull-down indicator. The bottom indicator is cleared only while it is
     * refreshing and the list exists.
     */
    @Override
    protected final void finishRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        // Reads the bottom layout's refreshing field directly; if that indicator is idle or the
        // list is absent, nothing is scheduled.
        if (bottomSwipeRefresh != null && bottomSwipeRefresh.refreshing && recyclerView != null) {
            // Hide the bottom indicator after a short delay and scroll to reveal the newly loaded items
            recyclerView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Both fields are read again when the runnable runs, 350 ms later, not when it
                    // is posted.
                    bottomSwipeRefresh.setRefreshing(false);
                    recyclerView.smoothScrollBy(0, DensityUtils.dpToPx(Youtube_1613674059_13bce6edd2.this,64));
                }
            }, 350);
        }
    }
    

    @Override
    protected final void startRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * Both stay null until onCreate looks them up, and stay null if the layout has no such view,
     * which is why every use checks first.
     */
    private SwipeRefreshLayout swipeRefresh;
    private BottomSwipeRefreshLayout bottomSwipeRefresh;

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up only after super.onCreate; if no content view exists by then,
        // findViewById returns null and that listener is never attached.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Youtube_1613674059_13bce6edd2_activity_title);
        swipeRefresh = findViewById(R.id.swipe_container);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshFeed();
                }
            });
        }
        bottomSwipeRefresh = findViewById(R.id.bottom_swipe_container);
        if (bottomSwipeRefresh != null) {
            bottomSwipeRefresh.setOnBottomRefreshListener(new BottomSwipeRefreshLayout.OnBottomRefreshListener() {
                @Override
                public void onBottomRefresh() {
                    // The bottom pull goes through loadFeed with both flags true, not through
                    // refreshFeed as the top pull does.
                    loadFeed(true,true);
                }
            });
        }
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates this screen's menu items before calling super, and returns whatever the
        // superclass decides.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No state of its own is saved; onCreate rebuilds the two indicator fields after
        // recreation.
        super.onSaveInstanceState(outState);
        
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
    }

    @Override
    public void onResume() {
        super.onResume();
        
        
    }
    
}
