/*
 * Robolectric tests of the feed screens against the local HTTP server from YouTubeStandIn, started
 * before each test and stopped after it. Feed loads and thumbnail downloads run on real background
 * threads, so each check comes after waitUntil, which sleeps and then runs the main looper to
 * deliver what those threads posted. Start also uses startStandIn, waitUntil and shownTitles.
 */
package com.mivorio.dev661623.app1074401;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.BottomSwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import youtube.YouTubeStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedScreenTest {

    private HttpServer standIn;

    /** Starts the YouTube stand-in on the port of the feed URLs (-Dyoutube.host). */
    static HttpServer startStandIn() throws IOException {
        // URI.getPort gives -1 when the URL names no port.
        return YouTubeStandIn.start(URI.create(RuntimeEnvironment.getApplication()
                .getString(R.string.Youtube_1613668981_eee72e8121_youtube_feed_url)).getPort());
    }

    /** Runs the main looper, and its clock, until done or five seconds have passed. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At the limit it returns without failing, which leaves the failure to the assertion that
        // follows.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // idleFor runs what the loader threads posted and advances the clock for delayed work
            // such as animations.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Opens the screen and waits for its first page. */
    static <T extends YouTubeActivityBase> T open(Class<T> screen) throws InterruptedException {
        final T activity = Robolectric.setupActivity(screen);
        // Relies on the screen's refresh indicator being the one on swipe_container; loadFeed ends
        // it on the UI thread only after the list has changed.
        waitUntil(() -> !swipe(activity).isRefreshing());
        return activity;
    }

    static List<String> shownTitles(YouTubeActivityBase activity) {
        List<String> titles = new ArrayList<>();
        // Counts only the views the RecyclerView has created and attached, in child order.
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            titles.add(((TextView) activity.recyclerView.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static SwipeRefreshLayout swipe(YouTubeActivityBase activity) {
        return activity.findViewById(R.id.swipe_container);
    }

    private static BottomSwipeRefreshLayout bottom(YouTubeActivityBase activity) {
        return activity.findViewById(R.id.bottom_swipe_container);
    }

    /** A finger dragged on the pull-down layout from one height to another, then lifted. */
    private static void drag(YouTubeActivityBase activity, float fromY, float toY) throws InterruptedException {
        // The bottom layout is a child of this one, so an upward drag also reaches it through
        // normal dispatch.
        View view = swipe(activity);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Ten moves split the drag evenly: 300 to 100 gives 280, 260 and so on down to 100.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        if (swipe(activity).isRefreshing()) {
            // Robolectric draws no frames, so the end of the spinner's animation, on which
            // SwipeRefreshLayout hands the pull to its listener, is delivered here.
            View spinner = swipe(activity).getChildAt(swipe(activity).indexOfChild(bottom(activity)) == 0 ? 1 : 0);
            ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
        }
        // Waits on both indicators, since a pull-up ends with the bottom layout's own flag.
        waitUntil(() -> !swipe(activity).isRefreshing() && !bottom(activity).refreshing);
    }

    /**
     * Newest first and inclusive: (20, 6) gives Music Pick 20 down to Music Pick 6, which is 15
     * titles, one page of the server.
     */
    private static List<String> musicPicks(int newest, int oldest) {
        List<String> titles = new ArrayList<>();
        for (int i = newest; i >= oldest; i--) {
            titles.add("Music Pick " + i);
        }
        return titles;
    }

    @Before
    public void setUp() throws IOException {
        standIn = startStandIn();
    }

    @After
    public void tearDown() {
        if (standIn != null) {
            standIn.stop(0);
        }
    }

    @Test
    public void showsTheFirstPageInAGridOfFourWithThumbnails() throws InterruptedException {
        final Youtube_1613668981_eee72e8121 activity = open(Youtube_1613668981_eee72e8121.class);
        // These are the 15 newest of the channel; the pull-up test shows page two adding Music
        // Pick 5 to 1.
        assertEquals(musicPicks(20, 6), shownTitles(activity));
        assertEquals(4, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        View cell = activity.recyclerView.getChildAt(0);
        // Integer width * 9 / 16, the height AspectRatioAdapter gives for a 16:9 ratio.
        assertEquals(cell.getWidth() * 9 / 16, cell.getHeight());
        // The item decoration's offset puts the first column 4 px from the left edge.
        assertEquals(4, cell.getLeft());
        final ImageView thumbnail = cell.findViewById(R.id.thumbnail);
        // The thumbnail comes from the binder's thread pool and its posted setter, so it is
        // awaited separately.
        waitUntil(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());
        assertEquals("screen view: YouTube / Music Picks", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void showsFiveSpansOnAWideLandscapeScreen() throws InterruptedException {
        Youtube_1613673334_960275875d activity = open(Youtube_1613673334_960275875d.class);
        assertEquals(5, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tappingAVideoOpensItsWatchLink() throws InterruptedException {
        Youtube_1613669261_4603710d68 activity = open(Youtube_1613669261_4603710d68.class);
        activity.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The server builds watch links from its own base, so the expected URL uses its actual
        // port.
        assertEquals("http://127.0.0.1:" + standIn.getAddress().getPort() + "/watch?v=c1Video00002",
                intent.getDataString());
    }

    @Test
    public void showsTheTitleAndUpArrowAndUpFinishes() throws InterruptedException {
        Youtube_1613674059_13bce6edd2 activity = open(Youtube_1613674059_13bce6edd2.class);
        assertEquals("Travel Diaries", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // MivorioActivity sets this only when isParentReachable is true.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws InterruptedException {
        Youtube_1613668981_eee72e8121 activity = open(Youtube_1613668981_eee72e8121.class);
        // An upward drag at the list's end makes the bottom layout load the next page.
        drag(activity, 300, 100);
        assertEquals(musicPicks(20, 1), shownTitles(activity));
        assertFalse(bottom(activity).refreshing);

        // A downward drag is a pull-down, which reloads the first page in place of both pages.
        drag(activity, 50, 350);
        assertEquals(musicPicks(20, 6), shownTitles(activity));
    }

    @Test
    public void pullUpOnTheLastPageAddsNothing() throws InterruptedException {
        Youtube_1613674539_93c8a4da04 activity = open(Youtube_1613674539_93c8a4da04.class);
        // After a page without a next link nextUrl is null, so loadFeed only ends refreshing and
        // the three titles stay.
        drag(activity, 300, 100);
        assertEquals(3, shownTitles(activity).size());
        assertFalse(bottom(activity).refreshing);
    }

    @Test
    public void menuRefreshReloadsTheFirstPageWithTheIndicator() throws InterruptedException {
        final Youtube_1613668981_eee72e8121 activity = open(Youtube_1613668981_eee72e8121.class);
        // Appending first shows that the menu reload replaces the list rather than adding to it.
        drag(activity, 300, 100);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
        // True at once, before the looper runs, since loadFeed calls startRefreshing before
        // starting its thread.
        assertTrue(swipe(activity).isRefreshing());
        waitUntil(() -> !swipe(activity).isRefreshing());
        assertEquals(musicPicks(20, 6), shownTitles(activity));
    }

    @Test
    public void aFeedThatCannotBeLoadedShowsAToastAndKeepsTheList() throws InterruptedException {
        // Stopping the server first makes the first load fail to connect; null keeps tearDown from
        // stopping it again.
        standIn.stop(0);
        standIn = null;
        Youtube_1613668981_eee72e8121 activity = open(Youtube_1613668981_eee72e8121.class);
        assertEquals(activity.getString(R.string.feed_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.recyclerView.getChildCount());
        assertFalse(swipe(activity).isRefreshing());
    }
}
