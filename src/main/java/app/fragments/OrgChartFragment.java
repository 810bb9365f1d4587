/*
 * Loads a company's org chart from the server and shows it as an expandable list under a header
 * with company details and a favourite toggle. onCreateView binds the header, then shows the
 * spinner and calls loadOrgChart. Each success turns the flat, level-ordered executive array into
 * nested groups with groupLevels and installs a fresh OrgChartAdapter. Taps on groups or children
 * that cannot expand open that executive's details, and the subsidiaries link opens the
 * subsidiaries screen. onFavoritesChanged keeps the favourite button's selected state in line with
 * App's favourites list.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.OrgChartAdapter;
import api.ApiClient;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.DataResponse;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.data.OrgCharData;
import com.zallano.officialboard.data.OrgCharData.ExecutiveLevel;
import com.zallano.officialboard.ui.activity.NewsActivity;

import java.util.ArrayList;

import listener.Navigator;
import listener.SubsidiaryView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Org chart of one company as an expandable list. The header shows domain, country, last update, a
 * subsidiaries link and a favourite toggle. The favourites listener added in onAttach is removed
 * in onDetach.
 */
public class OrgChartFragment extends Fragment implements SubsidiaryView {
    ExpandableListView orgChartList;
    SwipeRefreshLayout refreshLayout;
    /**
     * Replaced with a new adapter on each successful load.
     */
    OrgChartAdapter orgChartAdapter;
    Navigator navigator;
    Company company;
    Context context;
    View headerView;
    /**
     * Assigned in bindHeader; onFavoritesChanged reads it, so that method depends on bindHeader
     * having run.
     */
    ImageView favoriteButton;

    private void bindHeader() {
        final TextView title = (TextView) headerView.findViewById(R.id.title);
        final TextView lastUpdate = (TextView) headerView.findViewById(R.id.lastUpdate);
        final TextView subsidiaries = (TextView) headerView.findViewById(R.id.subsidiaries);

        title.setText(company.getDomain() + " - " + company.getCountry());
        lastUpdate.setText(getResources().getString(R.string.last_update) + ": " + AppUtils.formatDate(company.getLastUpdate()));
        // With no parent company, the text offers all subsidiaries with their count, or is empty
        // when the count is 0; with a parent, it names the parent. For example, no parent and 3
        // subsidiaries gives view_all_subsidiaries formatted with 3.
        subsidiaries.setText(
                company.getParentCompany() == null ?
                        ( company.getNumberOfSubsidiaries() != 0 ? String.format(getResources().getString(R.string.view_all_subsidiaries), company.getNumberOfSubsidiaries()) : "")
                        : String.format(getResources().getString(R.string.subsidiary_of), company.getParentCompany().getName())
        );
        // The link is clickable only when there is something to show: a parent, or at least one
        // subsidiary.
        if(company.getNumberOfSubsidiaries() != 0 || company.getParentCompany() != null) {
            subsidiaries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment subsidiariesFragment = SubsidiariesFragment.newInstance(company);
                    navigator.replaceFragment(subsidiariesFragment, SubsidiariesFragment.class.getName());
                }
            });
        }
        favoriteButton = (ImageView) headerView.findViewById(R.id.favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state reflects whether App holds this company as a favourite. The
                // click updates App first and then tells the server, and both callbacks are empty,
                // so the server's answer does not change the local favourites or the button.
                if(favoriteButton.isSelected()) {
                    App.removeFavorite(company);
                    ApiClient.getService().removeFavorite(
                            AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN),
                            company.getId(),
                            new Callback<DataArrayResponse<FavoriteData>>() {

                                @Override
                                public void success(DataArrayResponse response, Response response2) {

                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            }

                    );
                } else {
                    App.addFavorite(company);
                    ApiClient.getService().addFavorite(
                            AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN),
                            company.getId(),
                            new Callback<DataArrayResponse<FavoriteData>>() {

                                @Override
                                public void success(DataArrayResponse response, Response response2) {

                                }

                                @Override
                                public void failure(RetrofitError error) {

                                }
                            }

                    );
                }
            }
        });
        // Sets the initial selected state; it depends on favoriteButton, which was assigned just
        // above.
        onFavoritesChanged();
        // Header and footer are added before setAdapter. On the call from onCreateView,
        // orgChartAdapter is still null, so they are attached before any data arrives.
        orgChartList.addHeaderView(headerView);
        // An empty Space of org_char_bottom_space height, used as footer, leaves blank room below
        // the last row.
        View blank = new Space(context);
        blank.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.org_char_bottom_space)));
        orgChartList.addFooterView(blank);
        orgChartList.setAdapter(orgChartAdapter);
    }

    /**
     * The company goes into the arguments so it is kept with the fragment; onCreate reads it back
     * under the same key.
     */
    public static OrgChartFragment newInstance(Company company) {
        OrgChartFragment f = new OrgChartFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.zallano.officialboard.ui.fragment.OrgChartFragment.COMPANY", company);
        f.setArguments(args);

        return f;
    }

    // Level 0 entries start a group (a list when level 1 entries follow), level 1 entries join the last group
    // (as a list when deeper entries follow), level 2 entries join the last level 1 list
    private ArrayList groupLevels(ExecutiveLevel[] executiveLevels) {
        // Example: levels 0,1,2,1,0 give [[E0,[E1,E2],E3],E4]. E0 opens a list because a level 1
        // follows, E1 becomes a nested list because a level 2 follows, E2 joins it, E3 is added
        // plainly, and E4 stays bare because nothing follows it. Each group is thus either an
        // ExecutiveLevel or a raw ArrayList whose first element is the level 0 entry.
        ArrayList groups = new ArrayList();

        for (int i = 0; i < executiveLevels.length; i++) {
            // Levels other than 0, 1 and 2 match no branch and are left out.
            if (executiveLevels[i].getLevel() == 0) {
                if (executiveLevels.length > i + 1 && executiveLevels[i + 1].getLevel() == 1) {
                    ArrayList children = new ArrayList();
                    children.add(executiveLevels[i]);
                    groups.add(children);
                } else {
                    groups.add(executiveLevels[i]);
                }
            } else if (executiveLevels[i].getLevel() == 1) {
                // Expects the last group to be a list, which holds when its level 0 entry was
                // directly followed by a level 1 entry.
                ArrayList parentGroup = (ArrayList) groups.get(groups.size() - 1);
                if (executiveLevels.length > i + 1 && executiveLevels[i + 1].getLevel() > 1) {
                    ArrayList siblings = new ArrayList();
                    siblings.add(executiveLevels[i]);
                    parentGroup.add(siblings);
                } else {
                    parentGroup.add(executiveLevels[i]);
                }
            } else if(executiveLevels[i].getLevel() == 2) {
                // When the last group or its last element is not a list, the cast throws; the
                // exception is swallowed and the level 2 entry is left out of the result.
                try {
                    ArrayList parentGroup = (ArrayList) groups.get(groups.size() - 1);
                    ArrayList grandParentGroup = (ArrayList) parentGroup.get(parentGroup.size() -1);
                    grandParentGroup.add(executiveLevels[i]);
                } catch ( Exception e ) {

                }
            }
        }

        return groups;
    }

    private void loadOrgChart() {
        Callback<DataResponse<OrgCharData>> callback = new Callback<DataResponse<OrgCharData>>() {
            @Override
            public void success(DataResponse response, Response response2) {
                try {
                    // Any exception here, such as from a null payload, skips the rest of this
                    // block, including the click listeners.
                    orgChartAdapter = new OrgChartAdapter(context, groupLevels(((OrgCharData) response.getData()).getExecutive()), company, navigator);
                    orgChartList.setAdapter(orgChartAdapter);

                    // Null removes the default expand arrow.
                    orgChartList.setGroupIndicator(null);
                    orgChartList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Expandable children return false so the list handles the expansion
                            // itself, while leaf children open ExecutiveDetailsFragment and
                            // consume the click.
                            if (!orgChartAdapter.isChildExpandable(groupPosition, childPosition)) {
                                Fragment executiveDetailsFragment = ExecutiveDetailsFragment.newInstance(((ExecutiveLevel)orgChartAdapter.getChild(groupPosition, childPosition)).getExecutive(), company);
                                navigator.replaceFragment(executiveDetailsFragment, ExecutiveDetailsFragment.class.getName());
                                return true;
                            }
                            return false;
                        }
                    });
                    orgChartList.expandGroup(0);
                    orgChartList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            if (!orgChartAdapter.isGroupExpandable(groupPosition)) {
                                Fragment executiveDetailsFragment = ExecutiveDetailsFragment.newInstance(((ExecutiveLevel)orgChartAdapter.getGroup(groupPosition)).getExecutive(), company);
                                navigator.replaceFragment(executiveDetailsFragment, ExecutiveDetailsFragment.class.getName());
                                return true;
                            }
                            return false;
                        }
                    });
                } catch (Exception e) {
                    // The error path and the normal path both end with the spinner stopped.
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(RetrofitError error) {
                refreshLayout.setRefreshing(false);

                Log.e("REQUEST: BreakingNews", String.valueOf(error.getMessage()));
            }
        };
        // The token is read with an empty-string default when it is not stored.
        ApiClient.getService().getOrgChart(
                AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), ""),
                company.getId(),
                callback
        );
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Requires the host to be a NewsActivity; any other activity throws ClassCastException
        // here.
        navigator = (NewsActivity) activity;
        App.addFavoriteListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // company is later read without null checks in onCreateView, bindHeader and onResume.
            company = getArguments().getParcelable("com.zallano.officialboard.ui.fragment.OrgChartFragment.COMPANY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_chart, container, false);
        orgChartList = (ExpandableListView) view.findViewById(R.id.list);
        headerView = inflater.inflate(R.layout.header_org_chart, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrgChart();
            }
        });
        // bindHeader runs first, so the header is in place and favoriteButton is set before
        // loadOrgChart can install an adapter.
        bindHeader();

        // Moves the spinner's end position 24 dp down, converted to pixels, and shows it for the
        // initial load.
        refreshLayout.setProgressViewOffset(
                false,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setRefreshing(true);
        loadOrgChart();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the company name, set again on each resume.
        navigator.setTitle(company.getName());
    }

    @Override
    public void onDetach() {
        App.removeFavoriteListener(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        refreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onFavoritesChanged() {
        boolean selected = false;
        // Selected when any favourite's company has this company's id, and unselected when the
        // favourites list is empty.
        for(FavoriteData favorite : App.getFavorites()) {
            if(favorite.getCompany().getId() == company.getId()) {
                selected = true;
                break;
            }
        }
        favoriteButton.setSelected(selected);
    }
}
