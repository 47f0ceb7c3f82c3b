/*
 * Fills a cell with an entry's title and opens the entry's link on tap. The thumbnail is
 * downloaded on a pool of four threads and handed to the view through its UI-thread queue. The
 * image view's tag holds the entry last bound to it, and a late download for a cell that was
 * reused since is dropped by checking that tag.
 */
package com.mivorio.dev661623.app1074401;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shows the entry's title and thumbnail; a tap opens the video.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {

    private final Executor thumbnailLoader = Executors.newFixedThreadPool(4);

    @Override
    public void bind(View cell, final YouTubeActivityBase.Entry entry) {
        ((TextView) cell.findViewById(R.id.title)).setText(entry.title);
        final ImageView thumbnail = cell.findViewById(R.id.thumbnail);
        // A reused cell shows no picture until its own download arrives.
        thumbnail.setImageDrawable(null);
        thumbnail.setTag(entry);
        thumbnailLoader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(entry.thumbnail);
                // Views may only be changed on the UI thread, so the result is posted there.
                thumbnail.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cell may have been recycled for another entry meanwhile.
                        if (thumbnail.getTag() == entry)
                            thumbnail.setImageBitmap(bitmap);
                    }
                });
            }
        });
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.link)));
            }
        });
    }

    private static Bitmap loadBitmap(String url) {
        // A null or malformed URL throws MalformedURLException, which is an IOException, so it
        // also ends as null and the view stays empty.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
