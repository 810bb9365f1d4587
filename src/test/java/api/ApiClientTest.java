/*
 * Exercises the ApiDeclaration service against StubApi, which each test starts first; StubApi.call
 * hands its lambda a callback and returns the response delivered to it, so each asynchronous call
 * reads like a plain call. The tests cover org charts and subsidiaries, executive details, paged
 * searches, news, per-device favorites, the account and language calls, the path from receipt to
 * subscription, and the error answers.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallano.officialboard.data.BillingData;
import com.zallano.officialboard.data.BillingInformation;
import com.zallano.officialboard.data.BreakingNewsData;
import com.zallano.officialboard.data.CompanyLevel;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.DataResponse;
import com.zallano.officialboard.data.DefaultResponse;
import com.zallano.officialboard.data.ExecutiveData;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.data.FavoriteNewsData;
import com.zallano.officialboard.data.OrgCharData;
import com.zallano.officialboard.data.SearchCompanyData;
import com.zallano.officialboard.data.SearchExecutiveData;
import com.zallano.officialboard.data.SubscriptionStatus;
import com.zallano.officialboard.service.ApiDeclaration;

import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiDeclaration api;
    /**
     * JUnit builds a new instance for each test, so each test has its own random device and its
     * favorites and account do not carry over.
     */
    private final String device = UUID.randomUUID().toString();

    @Before
    public void setUp() {
        StubApi.start();
        // ApiClient builds the service once per process, so every test after the first gets the
        // same instance.
        api = ApiClient.getService();
    }

    @Test
    public void orgChartAndSubsidiaries() {
        DataResponse<OrgCharData> chart = StubApi.call(c -> api.getOrgChart(device, 1, c));
        assertEquals("Northwind Group", chart.getData().getCompany().getName());
        // Copies each entry's level in list order, so one assertion checks both the levels and
        // their order.
        int[] levels = new int[chart.getData().getExecutive().length];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = chart.getData().getExecutive()[i].getLevel();
        }
        assertEquals("[0, 1, 2, 1, 0]", java.util.Arrays.toString(levels));
        assertEquals("Anne Martin", chart.getData().getExecutive()[0].getExecutive().getFullName());
        DataResponse<OrgCharData> power = StubApi.call(c -> api.getOrgChart(device, 2, c));
        assertEquals("Marie Leroy", power.getData().getExecutive()[0].getExecutive().getFullName());
        assertEquals("Director", power.getData().getExecutive()[1].getExecutive().getShortFunction());

        DataArrayResponse<CompanyLevel> tree = StubApi.call(c -> api.getSubsidiaries(device, 3, c));
        assertEquals(3, tree.getData().length);
        assertEquals("Northwind Group", tree.getData()[0].getCompany().getName());
        assertEquals(3, tree.getData()[2].getLevel());
        assertEquals("Northwind Power", tree.getData()[2].getCompany().getParentCompany().getName());
    }

    @Test
    public void executiveBio() {
        DataResponse<ExecutiveData> bio = StubApi.call(c -> api.getExecutiveDetails(device, 1, c));
        ExecutiveData data = bio.getData();
        assertEquals("ok", bio.getStatus());
        assertEquals("Northwind Group", data.getCompanies().getCurrent().getCompany().getName());
        assertEquals("Northwind Power", data.getCompanies().getSame()[0].getCompany().getName());
        assertEquals("Contoso Media", data.getCompanies().getOthers()[0].getCompany().getName());
        assertEquals(2, data.getColleagues().length);
        assertEquals("Paul Durand, Claire Petit, Luc Bernard, Hugo Moreau", data.getColleagues()[0].getInfo());
        assertEquals(1, data.getExecutive().getCompanyId());
    }

    @Test
    public void searchesArePagedAndCaseInsensitive() {
        DataArrayResponse<SearchExecutiveData> first = StubApi.call(c -> api.searchExecutive(device, "A", 0, c));
        DataArrayResponse<SearchExecutiveData> second = StubApi.call(c -> api.searchExecutive(device, "A", 1, c));
        // With 8 matches and 5 per page, page 0 returns 5 entries and page 1 the remaining 3;
        // getMatches reports the total, not the page size.
        assertEquals(8, first.getMatches());
        assertEquals(5, first.getData().length);
        assertEquals(3, second.getData().length);
        assertEquals("Contoso Studios", second.getData()[2].getCompany().getName());

        // The upper-case query still matches the mixed-case names, which checks that search
        // ignores case.
        DataArrayResponse<SearchCompanyData> companies = StubApi.call(c -> api.searchCompany(device, "NORTHWIND", 0, c));
        assertEquals(3, companies.getMatches());
        assertEquals("Northwind Solar", companies.getData()[2].getCompany().getName());
    }

    @Test
    public void breakingAndFavoriteNews() {
        // The since value is in seconds: the millisecond clock divided by 1000, minus 2592000
        // seconds, which is 30 days of 86400 seconds.
        long monthAgo = System.currentTimeMillis() / 1000L - 2592000L;
        DataArrayResponse<BreakingNewsData> three = StubApi.call(c -> api.getBreakingNews(device, 3, monthAgo, c));
        // A limit of 15 returns only 6 entries, so the limit caps the count and does not pad it.
        DataArrayResponse<BreakingNewsData> all = StubApi.call(c -> api.getBreakingNews(device, 15, monthAgo, c));
        assertEquals(3, three.getData().length);
        assertEquals("Northwind Group", three.getData()[0].getCompany().getName());
        assertEquals("Paul Durand", three.getData()[0].getNews().getExecutive().getFullName());
        assertEquals(6, all.getData().length);

        // Adding company 4 as a favorite is what gives the device its one favorite-news entry; the
        // add answer itself is ignored.
        StubApi.<DataArrayResponse<FavoriteData>>call(c -> api.addFavorite(device, 4, c));
        DataArrayResponse<FavoriteNewsData> favorites = StubApi.call(c -> api.getFavoriteNews(device, c));
        assertEquals(1, favorites.getData().length);
        assertEquals(2, favorites.getData()[0].getCompanyNews().getNewsArray().length);
        assertEquals("Hugo Moreau becomes Chief Executive Officer of Contoso Media.", favorites.getData()[0].getCompanyNews().getText());
    }

    @Test
    public void favoritesAreKeptPerDevice() {
        StubApi.<DataArrayResponse<FavoriteData>>call(c -> api.addFavorite(device, 2, c));
        // Each add answers with the device's full favorite list, so after adding 2 and 5 it holds
        // two entries.
        DataArrayResponse<FavoriteData> added = StubApi.call(c -> api.addFavorite(device, 5, c));
        assertEquals(2, added.getData().length);
        // Another device id sees no favorites, showing they are stored per device.
        assertEquals(0, StubApi.<DataArrayResponse<FavoriteData>>call(c -> api.getFavorites("other" + device, c)).getData().length);

        // The removal answers with the favorites that remain, here only company 5.
        DataArrayResponse<FavoriteData> removed = StubApi.call(c -> api.removeFavorite(device, 2, c));
        assertEquals(1, removed.getData().length);
        assertEquals(5, StubApi.<DataArrayResponse<FavoriteData>>call(c -> api.getFavorites(device, c)).getData()[0].getCompany().getId());
    }

    @Test
    public void accountAndLanguage() {
        // The language call gets "error" until login has created the account for this device, and
        // then the same call gets "ok".
        assertEquals("error", StubApi.<DefaultResponse>call(c -> api.sendLanguage(device, "fr", c)).getStatus());
        assertEquals("ok", StubApi.<DefaultResponse>call(c -> api.login(device, "secret", "en", c)).getStatus());
        assertEquals("ok", StubApi.<DefaultResponse>call(c -> api.sendLanguage(device, "fr", c)).getStatus());
    }

    @Test
    public void receiptThenSubscriptionStatus() {
        // Logs in first so the subscription calls refer to an existing account; sending the
        // billing data flips isSubscribed from false to true.
        StubApi.<DefaultResponse>call(c -> api.login(device, "secret", "en", c));
        assertFalse(StubApi.<SubscriptionStatus>call(c -> api.getSubscriptionStatus(device, c)).isSubscribed());
        DataResponse sent = StubApi.call(c -> api.sendBillingToken(device, new BillingData("signature", new BillingInformation()), c));
        assertEquals("ok", sent.getStatus());
        assertTrue(StubApi.<SubscriptionStatus>call(c -> api.getSubscriptionStatus(device, c)).isSubscribed());
    }

    @Test
    public void wrongParametersGetTheErrorAnswer() {
        // An unknown company id 99 still returns a response object, with status "error" and null
        // data rather than a failure.
        DataResponse<OrgCharData> unknown = StubApi.call(c -> api.getOrgChart(device, 99, c));
        assertEquals("error", unknown.getStatus());
        assertNull(unknown.getData());
        DataArrayResponse<SearchCompanyData> empty = StubApi.call(c -> api.searchCompany(device, "", 0, c));
        // An empty query gets code 400 and the error text, both read from the DataArrayResponse.
        assertEquals(400, empty.getCode());
        assertEquals("q is required", empty.getError());
    }
}
