/*
 * Robolectric tests that launch MainActivity against the stub API server, which is restarted
 * before each test, and check what the main screen does. They cover the drawer menu, the
 * first-launch and later-launch account handling, the subscription flag, navigation to each
 * section's fragment, the URLs the web pages load and the links those pages pass to other apps.
 * The tests share state through the AppPreferences singleton. Each test writes its preferences
 * before calling launch(), because the activity reads them while it is being set up. The helper
 * open() drives the drawer as a user would and returns the fragment that ends up in content_frame.
 */
package com.zallano.officialboard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.BillingData;
import com.zallano.officialboard.data.BillingInformation;
import com.zallano.officialboard.data.DataResponse;
import com.zallano.officialboard.data.DefaultResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import api.ApiClient;
import api.StubApi;
import app.fragments.AboutFragment;
import app.fragments.BreakingAndFavoritesFragment;
import app.fragments.ConditionsFragment;
import app.fragments.FavoritesFragment;
import app.fragments.HelpFragment;
import app.fragments.ReportFragment;
import app.fragments.SynchronizeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The AppPreferences singleton that the activity also uses. Tests seed it before launching and
     * read the activity's results from it.
     */
    private AppPreferences preferences;

    @Before
    public void startServer() {
        // The stub server must be running before any activity launch or ApiClient call in the
        // test.
        StubApi.start();
        preferences = AppPreferences.getInstance();
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // views and fragments exist when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String token() {
        // The device token that the activity stores. The tests use it as the account id in API
        // calls and in the web URLs.
        return preferences.getStringValue(AppPreferences.PreferenceKey.TOKEN);
    }

    private String status(String token) {
        // Probes the server with a language update. The assertions below rely on the stub
        // answering "ok" for a token that has an account and "error" for one that has none.
        return StubApi.<DefaultResponse>call(c -> ApiClient.getService().sendLanguage(token, "en", c)).getStatus();
    }

    @Test
    public void startsAsTheLauncherAndShowsTheMenu() {
        MainActivity activity = launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        ListView menu = activity.findViewById(R.id.menu);
        List<String> entries = new ArrayList<>();
        // Only reads rows that have been laid out as children; text1 is the text view id of the
        // platform's simple list row.
        for (int i = 0; i < menu.getChildCount(); i++) {
            entries.add(((TextView) menu.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        // Drawer order. open() and the later tests pick sections by these positions, from 0 for
        // News to 6 for Conditions.
        assertEquals(Arrays.asList("News", "Favorites", "Synchronize", "Report", "Help", "About", "Conditions"), entries);
        assertEquals("News", activity.getTitle().toString());
    }

    @Test
    public void firstLaunchCreatesTheAccountWithANewTokenAndSendsThePushIdOnce() {
        launch();
        // Account creation and push registration finish asynchronously, so the test waits for both
        // the cleared first-launch flag and the push id on the server.
        StubApi.waitFor(() -> !preferences.getBoolean("IS_FIRST_LAUNCH", true) && StubApi.pushId(token()) != null);

        // The token that a first launch generates is 32 characters long.
        assertEquals(32, token().length());
        assertEquals("ok", status(token()));
        assertEquals(preferences.getStringValue(AppPreferences.PreferenceKey.GCM_ID), StubApi.pushId(token()));

        String pushId = StubApi.pushId(token());
        // Changes the stored push id so that a second send would be visible on the server.
        preferences.putValue(AppPreferences.PreferenceKey.GCM_ID, "stored");
        launch();
        // There is no event to wait on when nothing should happen, so the test lets 500 ms pass
        // before checking that the push id was not sent again.
        long settled = System.currentTimeMillis() + 500;
        StubApi.waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(pushId, StubApi.pushId(token()));
    }

    @Test
    public void laterLaunchSendsTheLanguageAndKeepsTheToken() {
        // A later launch: the flag is already cleared and the token belongs to no account on the
        // server.
        preferences.putValue(AppPreferences.PreferenceKey.IS_FIRST_LAUNCH, false);
        preferences.putValue(AppPreferences.PreferenceKey.TOKEN, "device-without-account");
        launch();
        // The stored subscription status is the sign that this launch's server round trip has
        // finished.
        StubApi.waitFor(() -> preferences.contains("SUBSCRIPTION_STATUS"));

        assertEquals("device-without-account", token());
        // The server still has no account for the token, so a later launch does not create one.
        assertEquals("error", status("device-without-account"));
    }

    @Test
    public void subscriptionStatusIsStored() {
        // The nanoTime suffix keeps this account separate from those made by other tests.
        String token = "paid-" + System.nanoTime();
        StubApi.<DefaultResponse>call(c -> ApiClient.getService().login(token, "secret", "en", c));
        // Logging in creates the account, and the billing token then makes the server treat it as
        // paid.
        StubApi.<DataResponse>call(c -> ApiClient.getService().sendBillingToken(token, new BillingData("signature", new BillingInformation()), c));
        preferences.putValue(AppPreferences.PreferenceKey.IS_FIRST_LAUNCH, false);
        preferences.putValue(AppPreferences.PreferenceKey.TOKEN, token);
        launch();

        // The test passes once the activity has written a true subscription status.
        StubApi.waitFor(() -> preferences.getBoolean("SUBSCRIPTION_STATUS", false));
    }

    /**
     * Opens the drawer with the toolbar's menu button, then taps the entry.
     */
    private Fragment open(MainActivity activity, int position) {
        // Clicks every ImageButton in the toolbar; the navigation toggle is one of them. It then
        // runs the slide and taps the menu row.
        ListView menu = activity.findViewById(R.id.menu);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Runs the main looper for one second of clock time so that the drawer's open animation
        // can progress.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // the frame that ends the slide, which nothing draws here
        // Runs the work that the finished slide posted, so that isDrawerOpen reports the final
        // state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(menu));
        menu.performItemClick(menu.getChildAt(position), position, position);
        // Lets the fragment transaction that the tap started commit before content_frame is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String loadedUrl(Fragment fragment) {
        // The shadow records the last URL given to loadUrl, so no page has to load.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachMenuEntryShowsItsSection() {
        MainActivity activity = launch();
        // Expected fragment classes, in menu order.
        Class[] sections = {BreakingAndFavoritesFragment.class, FavoritesFragment.class, SynchronizeFragment.class,
                ReportFragment.class, HelpFragment.class, AboutFragment.class, ConditionsFragment.class};
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], open(activity, i).getClass());
            // The title is set to the R.array.menu string at the same index.
            assertEquals(activity.getResources().getStringArray(R.array.menu)[i], activity.getTitle().toString());
        }
    }

    @Test
    public void webPagesLoadWithTheToken() {
        MainActivity activity = launch();
        // Every page gets the device id and the version 2.0 as query parameters.
        String device = "device-ID=" + token() + "&version=2.0";
        assertEquals("https://api.orgcharts.example/utilitary/synchronize?" + device, loadedUrl(open(activity, 2)));
        assertEquals("https://api.orgcharts.example/utilitary/report-error?" + device, loadedUrl(open(activity, 3)));
        assertEquals("https://api.directory.example/static/android-mobile-help?" + device, loadedUrl(open(activity, 4)));
        assertEquals("https://api.directory.example/static/android-about?" + device, loadedUrl(open(activity, 5)));
        assertEquals("https://api.orgcharts.example/static/android-conditions?" + device, loadedUrl(open(activity, 6)));

        activity.getPriceDetails().put("price", "4.99");
        // A price with no currency leaves the about URL unchanged.
        assertEquals("https://api.directory.example/static/android-about?" + device, loadedUrl(open(activity, 5)));
        activity.getPriceDetails().put("currency", "EUR");
        // Once both values are present, the URL gets "&price=4.99&currency=EUR" appended, with
        // price first.
        assertEquals("https://api.directory.example/static/android-about?" + device + "&price=4.99&currency=EUR", loadedUrl(open(activity, 5)));
    }

    @Test
    public void helpLinksLeaveTheWebView() {
        MainActivity activity = launch();
        // Positions 4 and 6 are Help and Conditions.
        for (int position : new int[]{4, 6}) {
            WebView webView = open(activity, position).getView().findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(webView);
            // Each link below is taken out of the WebView, since shouldOverrideUrlLoading returns
            // true, and the started intent shows where it went.
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/page"));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.org/page", view.getDataString());
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+331000"));
            assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.org"));
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("help@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            // An ftp link is still consumed, but nothing is started for it.
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "ftp://example.org"));
            assertNull(shadowOf(activity).getNextStartedActivity());
            // With checkActivities on, Robolectric throws ActivityNotFoundException when no
            // activity resolves the intent. The dial link must still return true.
            shadowOf(activity.getApplication()).checkActivities(true);
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+331000"));
            // Switched back so the next position starts with the default behaviour.
            shadowOf(activity.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void buyButtonAsksTheBillingLibraryWhichAnswersUnpaid() throws Exception {
        MainActivity activity = launch();
        WebView webView = open(activity, 5).getView().findViewById(R.id.webView);
        // The JavaScript bridge that the about page registers under the name "Android".
        Object android = shadowOf(webView).getJavascriptInterface("Android");
        // The method is called by reflection because this test does not refer to the bridge's
        // class.
        java.lang.reflect.Method buy = android.getClass().getMethod("buy");
        buy.setAccessible(true);
        buy.invoke(android);

        // Under Robolectric, the billing client reports no subscription after buy, and the stored
        // flag stays false.
        assertFalse(activity.billing.isSubscribed("30_days"));
        assertFalse(preferences.getBoolean("SUBSCRIPTION_STATUS", false));
    }
}
