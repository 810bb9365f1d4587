/*
 * Tests App's favorite persistence, AppPreferences typed storage, and AppUtils helpers for
 * hashing, language codes and list height. StubApi.start runs before each test and clears App's
 * static lists and the preferences singleton, so values from earlier tests don't leak in.
 */
package com.zallano.officialboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.zallano.officialboard.data.Company;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.StubApi;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        StubApi.start();
    }

    @Test
    public void startRestoresTheSavedFavorites() {
        // Clearing only the in-memory list after addFavorite shows that onCreate reloads the
        // favorite from storage.
        App.addFavorite(new Gson().fromJson("{\"id\": 4, \"name\": \"Contoso Media\"}", Company.class));
        App.getFavorites().clear();

        RuntimeEnvironment.getApplication().onCreate();

        assertEquals(1, App.getFavorites().size());
        assertEquals("Contoso Media", App.getFavorites().get(0).getCompany().getName());
    }

    @Test
    public void preferencesStoreByTheKeyType() {
        AppPreferences preferences = AppPreferences.getInstance();
        // The flag reads true even though the default passed is false, so a fresh store already
        // holds it.
        assertTrue(preferences.getBoolean("IS_FIRST_LAUNCH", false));
        assertFalse(preferences.containsKey(AppPreferences.PreferenceKey.GCM_ID));

        // One string key and one boolean key are stored. Values can be read back by the key's name
        // string, and an unset string key gives null.
        preferences.putValue(AppPreferences.PreferenceKey.GCM_ID, "push-id");
        preferences.putValue(AppPreferences.PreferenceKey.SUBSCRIPTION_STATUS, true);

        assertTrue(preferences.containsKey(AppPreferences.PreferenceKey.GCM_ID));
        assertEquals("push-id", preferences.getStringValue(AppPreferences.PreferenceKey.GCM_ID));
        assertTrue(preferences.getBoolean("SUBSCRIPTION_STATUS", false));
        assertNull(preferences.getStringValue(AppPreferences.PreferenceKey.TOKEN));
    }

    @Test
    public void md5AndLanguageCode() {
        // Digests are compared as lowercase hex strings.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.md5("abc"));
        // Japanese is kept, Italian falls back to en; the locale is reset to US afterwards so
        // later tests see a fixed default.
        Locale.setDefault(Locale.JAPANESE);
        assertEquals("ja", AppUtils.getLanguageCode());
        Locale.setDefault(Locale.ITALIAN);
        assertEquals("en", AppUtils.getLanguageCode());
        Locale.setDefault(Locale.US);
    }

    @Test
    public void listHeightFitsAllRows() {
        ListView list = new ListView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // Layout params are set first because the helper writes its result into their height.
        list.setLayoutParams(new android.view.ViewGroup.LayoutParams(100, 10));
        list.setDividerHeight(2);
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        android.view.View row = list.getAdapter().getView(0, null, list);
        // A row is measured with a width of 0 at most and an unspecified height; the expected
        // height is three such rows plus the two 2-pixel dividers between them.
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.AT_MOST), 0);

        AppUtils.setListViewHeightBasedOnChildren(list);

        assertEquals(3 * row.getMeasuredHeight() + 2 * 2, list.getLayoutParams().height);
    }
}
