/*
 * Shows two lists on one screen: recent breaking news, and the user's favourite companies with
 * their news. Both sit inside a swipe-to-refresh layout under a version label. onResume and each
 * swipe call loadNews, which sends both requests at once. The first answer for each list builds
 * its adapter and footer through showBreakingNews or showFavoriteNews, and later answers refill
 * that adapter in place. The two callbacks share pendingRequests, so the spinner stops only after
 * both have answered. Tapping a footer flags its adapter and removes the footer through
 * onSectionShown, and tapping a row opens NewsActivity with that company and its news.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.BreakingNewsAdapter;
import adapter.FavoriteNewsAdapter;
import api.ApiClient;

import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.BreakingNewsData;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.FavoriteNewsData;
import com.zallano.officialboard.data.News;
import com.zallano.officialboard.ui.activity.NewsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BreakingAndFavoritesFragment extends Fragment implements BreakingNewsAdapter.BreakingNewsListener {

    /**
     * Set in onAttach, which runs before onCreateView; onCreateView reads it for the package
     * lookup and the intents.
     */
    private Context context;

    private ListView breakingNewsList;
    private TextView breakingNewsFooter;
    private ListView favoriteNewsList;
    private TextView favoriteNewsFooter;
    private BreakingNewsAdapter breakingNewsAdapter;
    private FavoriteNewsAdapter favoriteNewsAdapter;

    /**
     * Stopped by whichever of the two request callbacks brings pendingRequests to zero.
     */
    SwipeRefreshLayout refreshLayout;
    private boolean firstLoad = true;
    /**
     * Number of news requests still awaiting an answer; loadNews sets it to 2, and each success or
     * failure callback subtracts one.
     */
    int pendingRequests = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Built as "v." plus versionName, a dot and versionCode, so name "2.1" with code 34 gives
        // "v.2.1.34"; if the lookup throws NameNotFoundException the label stays "v.".
        String version = "v.";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version += pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.version)).setText(version);


        breakingNewsList = (ListView) view.findViewById(R.id.breakingNewsList);
        favoriteNewsList = (ListView) view.findViewById(R.id.recentList);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });

        // Both footers are inflated with no parent so they can be attached to their lists later,
        // once data has arrived.
        breakingNewsFooter = (TextView) getActivity().getLayoutInflater().inflate(R.layout.list_show_all, null);
        breakingNewsFooter.setText(getResources().getString(R.string.view_all_breaking_news));
        breakingNewsFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the adapter's truncated flag and invalidates the list, then removes the
                // footer through the same onSectionShown the adapter can call as its listener.
                breakingNewsAdapter.truncated = true;
                breakingNewsAdapter.notifyDataSetInvalidated();
                onSectionShown(1);
            }
        });

        favoriteNewsFooter = (TextView) getActivity().getLayoutInflater().inflate(R.layout.list_show_all, null);
        favoriteNewsFooter.setText(getResources().getString(R.string.view_all_favorites));
        favoriteNewsFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteNewsAdapter.truncated = true;
                favoriteNewsAdapter.notifyDataSetInvalidated();
                onSectionShown(2);
            }
        });

        // Favourite rows pass the company and its whole news array, while breaking rows below wrap
        // their single item in a one-element News array; NewsActivity therefore gets the same
        // extras in both cases, with TYPE 1.
        favoriteNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY", favoriteNewsAdapter.getItem(position).getCompany());
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.NEWS", favoriteNewsAdapter.getItem(position).getCompanyNews().getNewsArray());
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.TYPE", 1);
                BreakingAndFavoritesFragment.this.startActivity(intent);
            }
        });

        breakingNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY", breakingNewsAdapter.getItem(position).getCompany());
                News[] news = new News[1];
                news[0] = breakingNewsAdapter.getItem(position).getNews();
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.NEWS", news);
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.TYPE", 1);
                BreakingAndFavoritesFragment.this.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Called only while breakingNewsAdapter is null, so the footer is added once per adapter. It
     * is added before setAdapter, the order older ListView versions require for footers. Null
     * response data gives an empty list.
     */
    private void showBreakingNews(DataArrayResponse response) {
        breakingNewsList.addFooterView(breakingNewsFooter);
        ArrayList<BreakingNewsData> breakingNews;
        if (response.getData() != null) {
            BreakingNewsData[] news = (BreakingNewsData[]) response.getData();
            // Arrays.asList returns a fixed-size view, and wrapping it in a new ArrayList gives a
            // list that can grow and shrink.
            breakingNews = new ArrayList(Arrays.asList(news));
        } else {
            breakingNews = new ArrayList<>();
        }
        breakingNewsAdapter = new BreakingNewsAdapter(context, breakingNews, this);
        breakingNewsList.setAdapter(breakingNewsAdapter);
        AppUtils.setListViewHeightBasedOnChildren(breakingNewsList);
    }

    /**
     * Same steps as showBreakingNews, applied to the favourites list, footer and adapter.
     */
    private void showFavoriteNews(DataArrayResponse response) {
        favoriteNewsList.addFooterView(favoriteNewsFooter);
        ArrayList<FavoriteNewsData> favoriteNews;
        if (response.getData() != null) {
            FavoriteNewsData[] news = (FavoriteNewsData[]) response.getData();
            favoriteNews = new ArrayList(Arrays.asList(news));
        } else {
            favoriteNews = new ArrayList<>();
        }
        favoriteNewsAdapter = new FavoriteNewsAdapter(context, favoriteNews, this);
        favoriteNewsList.setAdapter(favoriteNewsAdapter);
        AppUtils.setListViewHeightBasedOnChildren(favoriteNewsList);
    }

    /**
     * Starts both requests without waiting for either. The breaking-news call sends a
     * since-timestamp in seconds equal to now minus 2,592,000,000 ms, so at 1,700,000,000,000 ms
     * it sends 1,697,408,000. Each answer either refills the existing adapter or, on first load,
     * builds it, and then counts down pendingRequests.
     */
    private void loadNews() {
        pendingRequests = 2;
        Callback<DataArrayResponse<BreakingNewsData>> breakingNewsCallback = new Callback<DataArrayResponse<BreakingNewsData>>() {
            @Override
            public void success(DataArrayResponse response, Response response2) {
                // A null adapter means this is the first answer since the view was created, so the
                // list, footer and adapter are built instead of refilled.
                if (breakingNewsAdapter != null) {
                    breakingNewsAdapter.clear();
                    // Null data, as in an error answer, leaves the list empty.
                    if (response.getData() != null)
                        breakingNewsAdapter.addAll((BreakingNewsData[]) response.getData());
                    breakingNewsAdapter.notifyDataSetChanged();
                    AppUtils.setListViewHeightBasedOnChildren(breakingNewsList);
                } else {
                    showBreakingNews(response);
                }
                // The spinner stops on the second answer, whichever request arrives last and
                // whether it succeeded or failed.
                if (--pendingRequests == 0)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure still counts down, so one failed request does not keep the spinner
                // running; the list keeps its previous contents.
                if (--pendingRequests == 0)
                    refreshLayout.setRefreshing(false);

                Log.e("REQUEST: BreakingNews", String.valueOf(error.getMessage()));
            }
        };
        // Only news of the last 30 days, as a timestamp in seconds
        ApiClient.getService().getBreakingNews(AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN), 15,
                (new Date().getTime() - 2592000 * 1000L) / 1000L,
                breakingNewsCallback
        );
        Callback<DataArrayResponse<FavoriteNewsData>> favoritesCallback = new Callback<DataArrayResponse<FavoriteNewsData>>() {

            @Override
            public void success(DataArrayResponse response, Response response2) {
                if (favoriteNewsAdapter != null) {
                    favoriteNewsAdapter.clear();
                    // Null data, as in an error answer, leaves the list empty.
                    if (response.getData() != null)
                        favoriteNewsAdapter.addAll((FavoriteNewsData[]) response.getData());
                    favoriteNewsAdapter.notifyDataSetChanged();
                    AppUtils.setListViewHeightBasedOnChildren(favoriteNewsList);
                } else {
                    showFavoriteNews(response);
                }
                if (--pendingRequests == 0)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                if (--pendingRequests == 0)
                    refreshLayout.setRefreshing(false);
                Log.e("REQUEST: FavoriteNews", String.valueOf(error.getMessage()));
            }
        };
        // Sends the same stored token as the breaking-news request.
        ApiClient.getService().getFavoriteNews(AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN),
                favoritesCallback
        );
    }

    @Override
    public void onDestroyView() {
        // clearAnimation stops any running refresh animation before the view hierarchy is torn
        // down.
        refreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Offsets the spinner's end position by 24 dp in pixels (48 px at density 2.0), then shows
        // the spinner and reloads, so every return to this screen fetches fresh data.
        refreshLayout.setProgressViewOffset(
                false,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setRefreshing(true);
        loadNews();
    }

    @Override
    public void onSectionShown(final int section) {
        if (section == 1) {
            breakingNewsList.removeFooterView(breakingNewsFooter);
            AppUtils.setListViewHeightBasedOnChildren(breakingNewsList);
        } else {
            favoriteNewsList.removeFooterView(favoriteNewsFooter);
            AppUtils.setListViewHeightBasedOnChildren(favoriteNewsList);
        }
    }
}
