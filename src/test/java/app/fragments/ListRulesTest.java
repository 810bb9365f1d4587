/*
 * Tests the grouping, formatting and row-recycling rules behind the board's list screens. Fragment
 * grouping is driven through each fragment's private groupLevels method on a freshly constructed
 * instance. shape then flattens the nested result into a bracketed string such as [[A, [B, C], D],
 * E], so one assertEquals checks the whole tree. Adapter tests build adapters straight from
 * Gson-parsed data. The last test runs MainActivity against the stub server that setUp starts
 * before each test.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.BreakingNewsData;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.CompanyLevel;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.data.FavoriteNewsData;
import com.zallano.officialboard.data.OrgCharData;
import com.zallano.officialboard.ui.activity.MainActivity;
import com.zallano.officialboard.ui.activity.NewsActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.BreakingNewsAdapter;
import adapter.FavoriteNewsAdapter;
import adapter.OrgChartAdapter;
import api.ApiClient;
import api.StubApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Before
    public void setUp() {
        StubApi.start();
    }

    /**
     * Each level becomes "name" when it stands alone, or a list of its group.
     */
    private static String shape(Object item) {
        if (item instanceof List) {
            List<String> parts = new ArrayList<>();
            for (Object child : (List) item) {
                parts.add(shape(child));
            }
            return parts.toString();
        }
        return item instanceof OrgCharData.ExecutiveLevel
                ? ((OrgCharData.ExecutiveLevel) item).getExecutive().getFirstName()
                : ((CompanyLevel) item).getCompany().getName();
    }

    /**
     * The method takes the array type itself, so the lookup uses levels.getClass(); the cast to
     * Object stops varargs from spreading the array into separate arguments.
     */
    private static Object groupLevels(Class<?> fragment, Object[] levels) throws Exception {
        Method method = fragment.getDeclaredMethod("groupLevels", levels.getClass());
        method.setAccessible(true);
        return method.invoke(fragment.getDeclaredConstructor().newInstance(), (Object) levels);
    }

    @Test
    public void orgChartLevelsNestUpToTwoDeepAndDropOrphans() throws Exception {
        // A at 0 opens a group, B at 1 and C at 2 form a sublist, D at 1 joins A's group, and E at
        // 0 stands alone. F at 2 directly after a level-0 entry and G at 5 are both dropped.
        String json = "[{'executiveHeader':{'firstName':'A'},'level':0},{'executiveHeader':{'firstName':'B'},'level':1},"
                + "{'executiveHeader':{'firstName':'C'},'level':2},{'executiveHeader':{'firstName':'D'},'level':1},"
                + "{'executiveHeader':{'firstName':'E'},'level':0},{'executiveHeader':{'firstName':'F'},'level':2},"
                + "{'executiveHeader':{'firstName':'G'},'level':5}]";
        Object groups = groupLevels(OrgChartFragment.class, gson.fromJson(json, OrgCharData.ExecutiveLevel[].class));
        assertEquals("[[A, [B, C], D], E]", shape(groups));
    }

    @Test
    public void orgChartKeepsEachNestedListUnderItsOwnGroupAndChild() {
        OrgCharData.ExecutiveLevel[] levels = gson.fromJson("[{'executiveHeader':{'firstName':'A'}},{'executiveHeader':{'firstName':'B'}},"
                + "{'executiveHeader':{'firstName':'X'}},{'executiveHeader':{'firstName':'Z'}}]", OrgCharData.ExecutiveLevel[].class);
        // Group 0 holds A followed by ten more copies of A and then the nested list at element 11;
        // group 1 holds B followed by its nested list at element 1.
        ArrayList<Object> first = new ArrayList<>(Arrays.asList(levels[0]));
        first.addAll(Collections.nCopies(10, levels[0]));
        first.add(new ArrayList<>(Arrays.asList(levels[2])));
        ArrayList<Object> groups = new ArrayList<>(Arrays.asList(first,
                new ArrayList<>(Arrays.asList(levels[1], new ArrayList<>(Arrays.asList(levels[3]))))));
        OrgChartAdapter adapter = new OrgChartAdapter(context, groups, null, null);
        ExpandableListView parent = new ExpandableListView(context);

        // With the group head at element 0, child 10 of group 0 and child 0 of group 1 are the
        // nested lists; each must render as an ExpandableListView whose first group comes from its
        // own parent group.
        assertEquals("X", shape(((ExpandableListView) adapter.getChildView(0, 10, false, null, parent)).getExpandableListAdapter().getGroup(0)));
        assertEquals("Z", shape(((ExpandableListView) adapter.getChildView(1, 0, false, null, parent)).getExpandableListAdapter().getGroup(0)));
    }

    @Test
    public void subsidiaryLevelsStartAtOneAndTheLastEntryJoinsItsGroup() throws Exception {
        // P at 1 opens a group, S1 at 2 joins it, S2 at 2 followed by T at 3 forms a sublist, and
        // Q at 0 stands alone. R1, the very last entry, still ends up in R's group.
        String json = "[{'companyHeader':{'name':'P'},'level':1},{'companyHeader':{'name':'S1'},'level':2},"
                + "{'companyHeader':{'name':'S2'},'level':2},{'companyHeader':{'name':'T'},'level':3},"
                + "{'companyHeader':{'name':'Q'},'level':0},{'companyHeader':{'name':'R'},'level':1},"
                + "{'companyHeader':{'name':'R1'},'level':2}]";
        Object groups = groupLevels(SubsidiariesFragment.class, gson.fromJson(json, CompanyLevel[].class));
        assertEquals("[[P, S1, [S2, T]], Q, [R, R1]]", shape(groups));
    }

    @Test
    public void timeAgoGivesTheLargestUnit() {
        long now = System.currentTimeMillis();
        // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and only the largest unit, days, is
        // shown.
        assertEquals("1 day ago", AppUtils.getTimeAgo(now - 90061000L, context));
        assertEquals("3 days ago", AppUtils.getTimeAgo(now - 3 * 86400000L - 5000, context));
        assertEquals("2 hours ago", AppUtils.getTimeAgo(now - 2 * 3600000L - 5000, context));
        assertEquals("1 minute ago", AppUtils.getTimeAgo(now - 65000L, context));
        // Five seconds is below the one-minute unit, so no unit is shown.
        assertEquals("just now", AppUtils.getTimeAgo(now - 5000L, context));
        // Text that does not parse as a date gives an empty result rather than an exception.
        assertEquals("", AppUtils.getTimeAgoFromString("yesterday", context));
    }

    @Test
    public void formatDateReadsOffsetsAndRejectsBadInput() {
        // Only the tail is checked, so the month's wording is left to the locale; the input
        // without the T separator and offset is rejected with an empty string.
        assertTrue(AppUtils.formatDate("2026-03-04T10:00:00+0100").endsWith("4, 2026"));
        assertEquals("", AppUtils.formatDate("2026-03-04 10:00"));
    }

    @Test
    public void newsAdapterTruncatesToThreeAndClearsWithoutShowingAll() {
        List<Integer> shown = new ArrayList<>();
        // Five empty items, of which the adapter shows only three at first.
        BreakingNewsData[] items = gson.fromJson("[{},{},{},{},{}]", BreakingNewsData[].class);
        BreakingNewsAdapter adapter = new BreakingNewsAdapter(context, new ArrayList<>(Arrays.asList(items)), shown::add);
        assertEquals(3, adapter.getCount());
        // After clear the truncated flag is off; adding two items sets it again and sends 1 to the
        // callback exactly once.
        adapter.clear();
        assertEquals(false, adapter.truncated);
        adapter.addAll(items[0], items[1]);
        assertEquals(2, adapter.getCount());
        assertEquals(Arrays.asList(1), shown);
        assertTrue(adapter.truncated);
    }

    @Test
    public void recycledNewsRowsLoseTheFirstRowsLook() {
        // Row 0 is drawn in yellow. Passing that same view back in for row 1 must reset the 'when'
        // text to gray and the background to the middle-row drawable, for both news adapters.
        String news = "'news':{'text':'t','date':'2026-03-04T10:00:00+0100'}";
        String box = "{'companyHeader':{},'companyNews':{'newsList':[{" + news + "}]}}";
        BreakingNewsData[] breaking = gson.fromJson("[{'companyHeader':{}," + news + "},{'companyHeader':{}," + news + "},{'companyHeader':{}," + news + "}]", BreakingNewsData[].class);
        FavoriteNewsData[] favorites = gson.fromJson("[" + box + "," + box + "," + box + "]", FavoriteNewsData[].class);
        ListView parent = new ListView(context);
        for (ArrayAdapter<?> adapter : Arrays.<ArrayAdapter<?>>asList(new BreakingNewsAdapter(context, new ArrayList<>(Arrays.asList(breaking)), shown -> { }),
                new FavoriteNewsAdapter(context, new ArrayList<>(Arrays.asList(favorites)), shown -> { }))) {
            View row = adapter.getView(0, null, parent);
            assertEquals(context.getColor(R.color.yellow), ((TextView) row.findViewById(R.id.when)).getCurrentTextColor());
            adapter.getView(1, row, parent);
            assertEquals(context.getColor(R.color.gray_main), ((TextView) row.findViewById(R.id.when)).getCurrentTextColor());
            assertEquals(R.drawable.list_middle_background, shadowOf(row.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * Clicks the second side-menu entry, idles so the posted fragment change runs, and returns the
     * list inside the fragment that then fills content_frame.
     */
    private static ListView openFavorites(MainActivity activity) {
        ListView menu = activity.findViewById(R.id.menu);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.list);
    }

    @Test
    public void favoritesShowAppsListThenTheServersAndOpenTheChart() throws InterruptedException {
        // A per-run device id keeps this test's favorites on the shared server apart from those of
        // other tests.
        String device = "favorites-" + System.nanoTime();
        AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.IS_FIRST_LAUNCH, false);
        App.addFavorite(gson.fromJson("{'id': 5, 'name': 'Contoso Studios'}", Company.class));
        // Company 3 is registered on the server for this device, while no token is stored yet.
        StubApi.<DataArrayResponse<FavoriteData>>call(c -> ApiClient.getService().addFavorite(device, 3, c));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // without a token the server answers with an error, and App's own list stays
        ListView list = openFavorites(activity);
        // Here there is no result to wait on, so a fixed sleep gives the error answer time to
        // arrive before the looper is idled.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Contoso Studios", ((FavoriteData) list.getAdapter().getItem(0)).getCompany().getName());

        // Storing the device id as the token makes the next load ask the server for this device's
        // favorites.
        AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.TOKEN, device);
        ListView serverList = openFavorites(activity);
        // Waits on App's list rather than the adapter, since the server's answer replaces App's
        // favorites with company 3.
        StubApi.waitFor(() -> App.getFavorites().get(0).getCompany().getId() == 3);
        assertEquals("Northwind Solar", ((FavoriteData) serverList.getAdapter().getItem(0)).getCompany().getName());
        serverList.performItemClick(serverList.getChildAt(0), 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        // A favorite row opens NewsActivity with type 2 and the chosen company.
        assertEquals(2, intent.getIntExtra("com.zallano.officialboard.ui.activity.NewsActivity.TYPE", 0));
        assertEquals(3, ((Company) intent.getParcelableExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY")).getId());
    }
}
