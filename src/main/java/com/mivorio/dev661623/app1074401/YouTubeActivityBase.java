/*
 * Base for the feed screens. onCreate sets up a grid whose span count follows screen width and
 * orientation, adds optional even spacing and the subclass's adapter, and onPostCreate starts the
 * first load. loadFeed fetches and parses the Atom feed on a new thread. Then, on the UI thread,
 * it replaces or extends the shared entries list, stores the next-page link and notifies the
 * adapter. Subclasses supply the layout numbers, the feed URL and the start and end of the refresh
 * indicator.
 */
package com.mivorio.dev661623.app1074401;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists a YouTube channel's Atom feed in a grid, a page at a time.
 */
public abstract class YouTubeActivityBase extends MivorioActivity {

    /**
     * One video of the feed.
     */
    public static class Entry {
        public String title;
        public String link;
        public String thumbnail;
    }

    protected RecyclerView recyclerView;
    /**
     * The adapter and binder in this package read it directly; it is changed only on the UI
     * thread, in loadFeed's posted result.
     */
    final List<Entry> entries = new ArrayList<>();
    /** The feed's link to its next page, null when there is none. */
    private String nextUrl;

    protected abstract RecyclerView.Adapter createAdapter();

    protected abstract int getLayoutColumns();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getDecorationSize();

    protected abstract int getLayoutStyle();

    protected abstract int getDecorationType();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract String getFeedUrl();

    protected abstract void startRefreshing();

    protected abstract void finishRefreshing();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(R.id.list);
        Configuration configuration = getResources().getConfiguration();
        int maxSpans = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // Float division then truncation: 1280 dp over a 200 dp minimum gives 6. A zero minimum
        // gives Infinity, which the cast turns into Integer.MAX_VALUE.
        int spans = (int) (configuration.screenWidthDp / getLayoutMinSpanSize());
        GridLayoutManager layoutManager = new GridLayoutManager(this, getLayoutColumns());
        // The count is first raised to the minimum and then capped by the orientation's maximum,
        // so the maximum wins: 6 capped at 5 gives 5. A result below 1 makes GridLayoutManager
        // throw.
        layoutManager.setSpanCount(Math.min(maxSpans, Math.max(getLayoutMinSpans(), spans)));
        recyclerView.setLayoutManager(layoutManager);
        if (getDecorationType() == 1) {
            // The size is cut to whole dp first, so 4.5 dp at density 2 gives 8 px, not 9.
            final int space = DensityUtils.dpToPx(this, (int) getDecorationSize());
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each side of each cell gets the same offset, so cells sit two spaces apart
                    // and one space from the list's edges.
                    outRect.set(space, space, space, space);
                }
            });
        }
        recyclerView.setAdapter(createAdapter());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass's onCreate has found its refresh views by now.
        loadFeed(false, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            // This is not a gesture, so the indicator is started here; it is not a next-page load,
            // so the first page replaces any appended pages.
            loadFeed(false, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void refreshFeed() {
        loadFeed(false, true);
    }

    /**
     * Loads the first page in place of the list, or with more the next page after it. A gesture
     * shows its own indicator, so only other loads start one.
     */
    protected void loadFeed(final boolean more, boolean fromGesture) {
        // With more set and no next link (the last page, or before any page has loaded) url is
        // null. finishRefreshing still runs so that a gesture's indicator goes away.
        final String url = more ? nextUrl : getFeedUrl();
        if (url == null) {
            finishRefreshing();
            return;
        }
        if (!fromGesture) {
            startRefreshing();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The page is filled in its own list and handed over whole, so this thread
                    // never touches entries.
                    final List<Entry> page = new ArrayList<>();
                    final String next = readFeed(url, page);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reload clears first so that it replaces the list. nextUrl is
                            // overwritten either way, so paging restarts from the reloaded page's
                            // link.
                            if (!more) {
                                entries.clear();
                            }
                            entries.addAll(page);
                            nextUrl = next;
                            recyclerView.getAdapter().notifyDataSetChanged();
                            finishRefreshing();
                        }
                    });
                } catch (IOException | XmlPullParserException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a network or parse failure, entries and nextUrl stay as they
                            // were.
                            Toast.makeText(YouTubeActivityBase.this, R.string.feed_error, Toast.LENGTH_SHORT).show();
                            finishRefreshing();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Adds the feed's entries to page and returns its next-page link, or null.
     */
    private static String readFeed(String url, List<Entry> page) throws IOException, XmlPullParserException {
        try (InputStream in = new URL(url).openStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String next = null;
            Entry entry = null;
            // One pass over the pull events. entry is non-null only between an entry's start and
            // end tags, which separates the feed's own links and title from each entry's.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                // This is handled before the START_TAG filter below, which skips every other event
                // type.
                if (event == XmlPullParser.END_TAG && "entry".equals(name)) {
                    page.add(entry);
                    entry = null;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String rel = parser.getAttributeValue(null, "rel");
                if ("entry".equals(name)) {
                    entry = new Entry();
                } else if (entry == null) {
                    if ("link".equals(name) && "next".equals(rel)) {
                        next = parser.getAttributeValue(null, "href");
                    }
                } else if ("title".equals(name)) {
                    // nextText reads the title's text and leaves the parser on its end tag.
                    entry.title = parser.nextText();
                } else if ("link".equals(name) && "alternate".equals(rel)) {
                    entry.link = parser.getAttributeValue(null, "href");
                } else if ("thumbnail".equals(name)) {
                    entry.thumbnail = parser.getAttributeValue(null, "url");
                }
            }
            // Null when the feed had no next link, so a later pull-up only ends the indicator.
            return next;
        }
    }
}
