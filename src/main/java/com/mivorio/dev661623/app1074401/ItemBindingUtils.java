package com.mivorio.dev661623.app1074401;

import android.view.View;

/**
 * Fills one grid cell (inflated from youtube_item) with a feed entry.
 */
public interface ItemBindingUtils {

    /**
     * Cells are reused, so every call must overwrite what earlier entries set.
     */
    void bind(View cell, YouTubeActivityBase.Entry entry);
}
