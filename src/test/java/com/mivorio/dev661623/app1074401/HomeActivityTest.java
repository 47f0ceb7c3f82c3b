/*
 * Checks that the launcher rows are the manifest labels of the listed classes in array order, and
 * that a tap starts the class at that position.
 */
package com.mivorio.dev661623.app1074401;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void listsTheFeedsInOrderAndOpensTheOneTapped() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ListView list = home.getListView();
        String[] titles = new String[list.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.getItemAtPosition(i).toString();
        }
        assertEquals("[Music Picks, Tech Talks, Cooking Shows, Travel Diaries, Science Minute]",
                Arrays.toString(titles));

        // performItemClick reaches onListItemClick, which indexes classNames by position, so row 1
        // is the second listed class.
        shadowOf(list).performItemClick(1);
        assertEquals(Youtube_1613669261_4603710d68.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
