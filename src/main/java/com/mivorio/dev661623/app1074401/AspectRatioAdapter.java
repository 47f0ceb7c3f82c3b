/*
 * Adapts the activity's entries list to a RecyclerView. Each cell is a FrameLayout holding
 * youtube_item, and it takes its height from the width it is given; binding goes to the activity's
 * ItemBindingUtils. Item count and contents are read live from that list, so any change to it
 * needs notifyDataSetChanged, which loadFeed calls.
 */
package com.mivorio.dev661623.app1074401;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lists the activity's feed entries in cells as wide as their span and as high as the ratio
 * ("width:height") says, bound by the activity's ItemBindingUtils.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final YouTubeActivityBase activity;
    private final int ratioWidth;
    private final int ratioHeight;

    /**
     * The context must be a YouTubeActivityBase or the cast throws, and a ratio without a colon
     * fails at sides[1].
     */
    public AspectRatioAdapter(Context context, String ratio) {
        activity = (YouTubeActivityBase) context;
        String[] sides = ratio.split(":");
        ratioWidth = Integer.parseInt(sides[0]);
        ratioHeight = Integer.parseInt(sides[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // With "16:9" and a 320 px width the cell is 320 * 9 / 16 = 180 px high; the
                // integer division rounds down.
                int height = MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth;
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(activity).inflate(R.layout.youtube_item, cell);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        activity.getItemBindingUtils().bind(holder.itemView, activity.entries.get(position));
    }

    @Override
    public int getItemCount() {
        return activity.entries.size();
    }
}
