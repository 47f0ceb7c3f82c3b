/*
 * Reuses FeedScreenTest's server start, looper wait and title reading; the finally block stops the
 * server even when a screen fails.
 */
package com.mivorio.dev661623.app1074401;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): runs the YouTube stand-in and the app under Robolectric, prints the
 * home's titles, then opens each feed from the home and prints its title and the videos shown.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        HttpServer standIn = FeedScreenTest.startStandIn();
        try {
            HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
            ListView list = home.getListView();
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(list.getItemAtPosition(i));
            }
            for (int i = 0; i < list.getCount(); i++) {
                shadowOf(list).performItemClick(i);
                Intent intent = shadowOf(home).getNextStartedActivity();
                // The started intent's class is loaded by reflection, and asSubclass throws
                // ClassCastException for a class that is not a YouTubeActivityBase.
                YouTubeActivityBase feed = Robolectric
                        .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(YouTubeActivityBase.class), intent).setup().get();
                // Waits for cells rather than for the indicator, so a feed that fails to load
                // prints no titles after five seconds.
                FeedScreenTest.waitUntil(() -> feed.recyclerView.getChildCount() > 0);
                System.out.println();
                System.out.println(feed.getActionBar().getTitle());
                for (String title : FeedScreenTest.shownTitles(feed)) {
                    System.out.println("  " + title);
                }
            }
        } finally {
            standIn.stop(0);
        }
    }
}
