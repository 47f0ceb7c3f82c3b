/*
 * Reads class names from activity_000_classes, shows each activity's manifest label as a row, and
 * on tap starts the class at the tapped index. classNames is kept as a field so the click handler
 * and the rows share one order.
 */
package com.mivorio.dev661623.app1074401;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Activity 000, the launcher: lists the feed screens by their manifest labels and opens the one
 * tapped.
 */
public class HomeActivity extends ListActivity {

    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        PackageManager packageManager = getPackageManager();
        CharSequence[] titles = new CharSequence[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            try {
                titles[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
                        .loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                // A listed class missing from the manifest makes the screen fail to open, instead
                // of showing a row without a label.
                throw new IllegalStateException(e);
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        startActivity(new Intent().setClassName(this, classNames[position]));
    }
}
