package com.zallano.officialboard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.zallano.officialboard.App;
import com.zallano.officialboard.R;

import api.StubApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startServer() {
        StubApi.start();
    }

    @Test
    public void startsAsTheLauncherAndShowsTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ListView menu = activity.findViewById(R.id.menu);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            entries.add(((TextView) menu.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        assertEquals(Arrays.asList("News", "Favorites", "Synchronize", "Report", "Help", "About", "Conditions"), entries);
    }
}
