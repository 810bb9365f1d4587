/*
 * Robolectric tests of NewsActivity, which receives its screen in intent extras: TYPE 1 is a
 * company's news, 2 its org chart and 3 an executive's details. COMPANY, EXECUTIVE and, for type
 * 1, NEWS carry the data. Each test logs in its own device token on the stub server, fetches
 * companies and executives from that server, and launches the activity with them. The tests then
 * tap rows and buttons and read the fragment in content_frame, the title and the started intents.
 * Taps on content the account has not paid for open the subscription dialog instead of navigating.
 * The favorites and purchase tests also check the copies kept in App, in preferences and on the
 * server.
 */
package com.zallano.officialboard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.DefaultResponse;
import com.zallano.officialboard.data.Executive;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.data.SubscriptionStatus;

import api.ApiClient;
import api.StubApi;
import app.fragments.ExecutiveDetailsFragment;
import app.fragments.OrgChartFragment;
import app.fragments.SubsidiariesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    /**
     * Extra keys are this prefix followed by TYPE, COMPANY, EXECUTIVE or NEWS, and they must match
     * the keys that NewsActivity reads.
     */
    private static final String EXTRA = "com.zallano.officialboard.ui.activity.NewsActivity.";
    /**
     * Unique for each test instance, so accounts and favorites never carry over between tests.
     */
    private final String device = "news-" + System.nanoTime();

    @Before
    public void setUp() {
        StubApi.start();
        // Stored before any launch so the activity talks to the server as this device, which the
        // login then creates on the server.
        AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.TOKEN, device);
        StubApi.<DefaultResponse>call(c -> ApiClient.getService().login(device, "secret", "en", c));
    }

    private Company company(int id) {
        // Takes the company from the server's org chart answer, so its id and fields are the ones
        // the server knows.
        return StubApi.<com.zallano.officialboard.data.DataResponse<com.zallano.officialboard.data.OrgCharData>>call(
                c -> ApiClient.getService().getOrgChart(device, id, c)).getData().getCompany();
    }

    private NewsActivity launch(int type, Company company, Executive executive) {
        return controller(type, company, executive).setup().get();
    }

    private ActivityController<NewsActivity> controller(int type, Company company, Executive executive) {
        Intent intent = new Intent().putExtra(EXTRA + "TYPE", type).putExtra(EXTRA + "COMPANY", company).putExtra(EXTRA + "EXECUTIVE", executive);
        // Only the news screen gets the news array, fetched for the same company id.
        if (type == 1) {
            intent.putExtra(EXTRA + "NEWS", StubApi.<com.zallano.officialboard.data.CompanyNews>call(
                    c -> ApiClient.getService().getCompanyNews(device, company.getId(), c)).getNewsArray());
        }
        return Robolectric.buildActivity(NewsActivity.class, intent);
    }

    private static Fragment shown(NewsActivity activity) {
        // Pending fragment transactions must commit before content_frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static <T extends View> T view(NewsActivity activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    private static AlertDialog subscriptionDialog() {
        // The latest dialog shown must still be visible; this is how tests detect that a tap was
        // gated.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /**
     * Taps the first row of the list whose view carries the tag, as a user would.
     */
    private static View tapTagged(ListView list, String tag, int skip) {
        // Rows are built through the adapter rather than read from the list's children, so rows
        // outside the laid-out area are found as well.
        ListAdapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            View row = adapter.getView(position, null, list);
            // skip is decremented only on rows with the tag, because && stops early otherwise.
            // With tags phone, company, company and skip 1, row 1 brings skip from 1 to 0 and row
            // 2 is tapped.
            if (tag.equals(row.getTag()) && skip-- == 0) {
                list.performItemClick(row, position, adapter.getItemId(position));
                shadowOf(Looper.getMainLooper()).idle();
                return row;
            }
        }
        // Fewer than skip + 1 tagged rows ends in this error, which one test expects.
        throw new AssertionError("no row tagged " + tag);
    }

    @Test
    public void companyNewsOpensDetailsSharesAndOpensTheChart() {
        NewsActivity activity = launch(1, company(4), null);
        ListView list = view(activity, R.id.list);
        // Company 4 has three news rows on the stub server.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("News", activity.getTitle().toString());

        list.getChildAt(1).findViewById(R.id.share).performClick();
        // Sharing starts a chooser; the share intent, with its text, is wrapped in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hugo Moreau becomes Chief Executive Officer of Contoso Media.",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A tap on row 2 must not open executive details, but a tap on row 1 must.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertFalse(shown(activity) instanceof ExecutiveDetailsFragment);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(shown(activity) instanceof ExecutiveDetailsFragment);

        activity.onBackPressed();
        // Clicks the row view itself rather than the list item, and this opens the org chart.
        list.getChildAt(0).performClick();
        assertTrue(shown(activity) instanceof OrgChartFragment);
    }

    @Test
    public void orgChartGroupsLevelsAndOpensDetailsAndSubsidiaries() {
        NewsActivity activity = launch(2, company(1), null);
        ExpandableListView list = view(activity, R.id.list);
        // The chart adapter is set only once the data has arrived.
        StubApi.waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("Northwind Group", activity.getTitle().toString());
        // Two groups, the first expanded with two children. A child view is itself a nested
        // ExpandableListView, whose first group has one child.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        ExpandableListView nested = (ExpandableListView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(2, nested.getExpandableListAdapter().getChildrenCount(0) + 1);
        // The nested group header's click view opens the details fragment, with that executive in
        // its arguments.
        nested.getExpandableListAdapter().getGroupView(0, true, null, nested).findViewById(R.id.click).performClick();
        assertEquals("Paul Durand", ((Executive) shown(activity).getArguments()
                .getParcelable("com.zallano.officialboard.ui.fragment.ExecutiveDetailsFragment.EXECUTIVE")).getFullName());
        activity.onBackPressed();

        // Child 1 of group 0 is converted to a flat position so the row can be clicked as it is
        // laid out.
        long luc = ExpandableListView.getPackedPositionForChild(0, 1);
        int position = list.getFlatListPosition(luc);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Fragment details = shown(activity);
        assertEquals("Luc Bernard", ((Executive) details.getArguments()
                .getParcelable("com.zallano.officialboard.ui.fragment.ExecutiveDetailsFragment.EXECUTIVE")).getFullName());

        activity.onBackPressed();
        view(activity, R.id.subsidiaries).performClick();
        assertTrue(shown(activity) instanceof SubsidiariesFragment);
    }

    /**
     * Opens the subsidiaries from the org chart shown, once they have loaded, with the first group expanded.
     */
    private static ExpandableListView openSubsidiaries(NewsActivity activity) {
        // Subsidiaries load asynchronously, so the helper waits for the adapter and then expands
        // and lays out group 0 for tapChild.
        view(activity, R.id.subsidiaries).performClick();
        ExpandableListView list = view(activity, R.id.list);
        StubApi.waitFor(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void tapChild(ExpandableListView list, int child) {
        // Flat position of child `child` in group 0; the child index is passed as the row id.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        list.performItemClick(list.getChildAt(position), position, child);
    }

    @Test
    public void subsidiariesOpenChartsOnlyWithAccess() {
        NewsActivity activity = launch(2, company(2), null);
        ExpandableListView list = openSubsidiaries(activity);
        // Company 2 has one group of two subsidiaries.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // The first subsidiary is gated: the dialog opens and, once it is dismissed, the
        // subsidiaries stay shown.
        tapChild(list, 0);
        subscriptionDialog().dismiss();
        assertTrue(shown(activity) instanceof SubsidiariesFragment);

        // The second subsidiary is open and shows its chart, with the title changed to that
        // company.
        tapChild(list, 1);
        assertTrue(shown(activity) instanceof OrgChartFragment);
        assertEquals("Northwind Solar", activity.getTitle().toString());
    }

    /**
     * Executive details (type 3) of the executive in Northwind Group, once the details have loaded.
     */
    private NewsActivity launchExecutive(int executiveId) {
        // Details screens need the executive object from the server, and their rows keep arriving
        // after launch, so the helper waits for more than two.
        Executive executive = StubApi.<com.zallano.officialboard.data.DataResponse<com.zallano.officialboard.data.ExecutiveData>>call(
                c -> ApiClient.getService().getExecutiveDetails(device, executiveId, c)).getData().getExecutive();
        NewsActivity activity = launch(3, company(1), executive);
        ListView list = view(activity, R.id.list);
        StubApi.waitFor(() -> list.getAdapter().getCount() > 2);
        return activity;
    }

    @Test
    public void executiveOfSeveralCompanies() {
        NewsActivity activity = launchExecutive(1);
        ListView list = view(activity, R.id.list);

        // With CALL_PHONE granted, a phone tap calls at once (ACTION_CALL). Without it,
        // executiveOfOneCompany gets ACTION_DIAL.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tapTagged(list, "phone", 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+33100000001", call.getDataString());

        // The second company row is gated by the subscription dialog.
        tapTagged(list, "company", 1);
        subscriptionDialog().dismiss();
        // One colleague row per company of the group: the current one, then Northwind Power.
        tapTagged(list, "collegues", 0);
        // The first colleagues row shows the chart of the company already open.
        assertEquals("Northwind Group", activity.getTitle().toString());
        activity.onBackPressed();
        // The second colleagues row shows a colleague's name and is gated by the dialog.
        assertEquals("Marie Leroy", ((TextView) tapTagged(list, "collegues", 1).findViewById(R.id.colleagues_text)).getText().toString());
        subscriptionDialog().dismiss();
        // A third colleagues row does not exist, so tapTagged throws.
        assertThrows(AssertionError.class, () -> tapTagged(list, "collegues", 2));
        // The "others" row opens another company's org chart.
        tapTagged(list, "others", 0);
        assertTrue(shown(activity) instanceof OrgChartFragment);
        assertEquals("Contoso Media", activity.getTitle().toString());
    }

    @Test
    public void executiveOfOneCompany() {
        NewsActivity activity = launchExecutive(2);
        ListView list = view(activity, R.id.list);

        // No dialer resolves under checkActivities, so this tap must not crash the activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapTagged(list, "phone", 0);
        shadowOf(activity.getApplication()).checkActivities(false);
        tapTagged(list, "phone", 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // CALL_PHONE is not granted in this test, so the tap dials instead of calling.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+33100000001", dial.getDataString());
        // With a single company, the colleagues row is headed "Colleagues".
        assertEquals("Colleagues", ((TextView) list.findViewWithTag("collegues").findViewById(R.id.colleagues_header)).getText().toString());
        tapTagged(list, "collegues", 0);
        assertTrue(shown(activity) instanceof OrgChartFragment);
        activity.onBackPressed();
        tapTagged(list, "company", 0);
        assertTrue(shown(activity) instanceof OrgChartFragment);
    }

    @Test
    public void favoriteToggleIsSavedToldAndShownEverywhereAfterReturning() {
        // The controller is kept so the lifecycle can be cycled below.
        ActivityController<NewsActivity> controller = controller(2, company(2), null).setup();
        NewsActivity activity = controller.get();
        // Both stars are taken before leaving and returning, so the test checks that the chart's
        // star, still on the back stack, and the shown star are both refreshed.
        View chartStar = view(activity, R.id.favorite);
        view(activity, R.id.subsidiaries).performClick();
        View subsidiaryStar = view(activity, R.id.favorite);
        controller.pause().stop().restart().start().resume();

        subsidiaryStar.performClick();
        assertTrue(chartStar.isSelected() && subsidiaryStar.isSelected());
        // The toggle is recorded in App's list, in the FAVORITES preference, which holds the
        // company's name, and on the server, which receives it asynchronously.
        assertEquals(2, App.getFavorites().get(0).getCompany().getId());
        assertTrue(AppPreferences.getInstance().getString("FAVORITES", "").contains("Northwind Power"));
        StubApi.waitFor(() -> StubApi.<DataArrayResponse<FavoriteData>>call(c -> ApiClient.getService().getFavorites(device, c)).getData().length == 1);

        // Clearing from the other screen's star removes the favorite from all three places.
        chartStar.performClick();
        assertFalse(chartStar.isSelected() || subsidiaryStar.isSelected());
        assertTrue(App.getFavorites().isEmpty());
        StubApi.waitFor(() -> StubApi.<DataArrayResponse<FavoriteData>>call(c -> ApiClient.getService().getFavorites(device, c)).getData().length == 0);
    }

    @Test
    public void purchaseResultSendsTheReceiptAndRefreshesTheScreens() {
        Company locked = company(2);
        // Company 2 is gated for an unsubscribed account, so the go-pro view is shown.
        NewsActivity activity = launch(1, locked, null);
        View goPro = view(activity, R.id.goPro);
        assertEquals(View.VISIBLE, goPro.getVisibility());

        ((ListView) view(activity, R.id.list)).getChildAt(0).performClick();
        // The dialog's positive button starts a purchase, which the billing client under
        // Robolectric does not complete.
        subscriptionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.billing.isSubscribed("30_days"));
        assertFalse(AppPreferences.getInstance().getBoolean("SUBSCRIPTION_STATUS", false));

        // Feeds the billing callback a purchase receipt directly, with a JSON body and a
        // signature.
        activity.onProductPurchased("30_days", new PurchaseInfo(
                "{\"orderId\": \"GPA.1\", \"productId\": \"30_days\", \"purchaseToken\": \"t\"}", "signature"));
        // The receipt is sent to the server. The stored flag, the shown screen, the server's
        // status and a fresh launch must then all agree that the account is subscribed.
        StubApi.waitFor(() -> AppPreferences.getInstance().getBoolean("SUBSCRIPTION_STATUS", false));
        assertEquals(View.GONE, goPro.getVisibility());
        assertTrue(StubApi.<SubscriptionStatus>call(c -> ApiClient.getService().getSubscriptionStatus(device, c)).isSubscribed());
        assertEquals(View.GONE, view(launch(1, locked, null), R.id.goPro).getVisibility());

        ((ListView) view(activity, R.id.list)).getChildAt(0).performClick();
        // After the purchase, the subsidiary that was gated before opens its chart.
        tapChild(openSubsidiaries(activity), 0);
        assertTrue(shown(activity) instanceof OrgChartFragment);
        assertEquals("Northwind Power", activity.getTitle().toString());
    }
}
