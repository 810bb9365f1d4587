/*
 * Runs MainActivity's home screen against the stub server to check the breaking-news and
 * favorite-news lists. setUp stores this instance's own device id as the token and clears the
 * first-launch flag, so the activity loads that device's data straight away. Favorites are added
 * or removed through ApiClient before or between steps. Reloads are started either through
 * SwipeRefreshLayout's private listener or by cycling the activity's lifecycle.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.ui.activity.MainActivity;
import com.zallano.officialboard.ui.activity.NewsActivity;

import java.lang.reflect.Field;

import api.ApiClient;
import api.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsHomeTest {

    /**
     * The nano-time suffix gives each test instance its own account on the shared server.
     */
    private final String device = "home-" + System.nanoTime();

    @Before
    public void setUp() {
        StubApi.start();
        AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.TOKEN, device);
        AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.IS_FIRST_LAUNCH, false);
    }

    /**
     * Reads the company name from a row that is already laid out as a child of the list.
     */
    private static String companyOf(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.companyName)).getText().toString();
    }

    @Test
    public void breakingAndFavoriteNewsShowThreeRowsUntilViewAll() throws Exception {
        // Four favorites, one more than the collapsed list shows.
        for (int id : new int[]{1, 2, 4, 5}) {
            StubApi.<DataArrayResponse<FavoriteData>>call(c -> ApiClient.getService().addFavorite(device, id, c));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView breaking = activity.findViewById(R.id.breakingNewsList);
        ListView favorites = activity.findViewById(R.id.recentList);
        StubApi.waitFor(() -> breaking.getAdapter() != null && favorites.getAdapter() != null);

        // Three news rows plus the 'View all' row make four.
        assertEquals(4, breaking.getAdapter().getCount());
        assertEquals("View all breaking news", ((TextView) breaking.getChildAt(3)).getText().toString());
        assertEquals(4, favorites.getAdapter().getCount());
        breaking.getChildAt(3).performClick();
        favorites.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Expanding breaking news replaces the 'View all' row with all six items; favorites still
        // count four after their own click.
        assertEquals(6, breaking.getAdapter().getCount());
        assertEquals(4, favorites.getAdapter().getCount());
        assertEquals("Contoso Studios", companyOf(breaking, 5));

        breaking.performItemClick(breaking.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // A breaking-news row opens NewsActivity with type 1, its company and just that one news
        // item.
        assertEquals(1, intent.getIntExtra("com.zallano.officialboard.ui.activity.NewsActivity.TYPE", 0));
        assertEquals("Contoso Media", ((Company) intent.getParcelableExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY")).getName());
        assertEquals(1, intent.getParcelableArrayExtra("com.zallano.officialboard.ui.activity.NewsActivity.NEWS").length);

        StubApi.<DataArrayResponse<FavoriteData>>call(c -> ApiClient.getService().removeFavorite(device, 1, c));
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read and onRefresh is called as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // With company 1 removed on the server, three favorites remain once the refresh answer
        // arrives; the second wait makes sure the spinner has stopped before rows are clicked.
        StubApi.waitFor(() -> favorites.getAdapter().getCount() == 3);
        StubApi.waitFor(() -> !refresh.isRefreshing());

        favorites.performItemClick(favorites.getChildAt(0), 0, 0);
        Intent companyNews = shadowOf(activity).getNextStartedActivity();
        assertEquals("Northwind Power", ((Company) companyNews.getParcelableExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY")).getName());
        assertEquals(1, companyNews.getParcelableArrayExtra("com.zallano.officialboard.ui.activity.NewsActivity.NEWS").length);
    }

    @Test
    public void anErrorAnswerOnReturnEmptiesBothLists() {
        StubApi.<DataArrayResponse<FavoriteData>>call(c -> ApiClient.getService().addFavorite(device, 1, c));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView breaking = controller.get().findViewById(R.id.breakingNewsList);
        ListView favorites = controller.get().findViewById(R.id.recentList);
        StubApi.waitFor(() -> breaking.getAdapter() != null && favorites.getAdapter() != null);

        // An empty token makes the reload get an error answer.
        AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.TOKEN, "");
        // Stopping and restarting the activity brings it back to the foreground, which starts a
        // new load with the emptied token.
        controller.pause().stop().restart().start().resume();
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.swipe_refresh);
        StubApi.waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, breaking.getAdapter().getCount());
        assertEquals(0, favorites.getAdapter().getCount());
    }
}
