/*
 * Shows one company's subsidiaries as an expandable list under a header with the company's name,
 * country, last update, counts and a favorite toggle. The company arrives through the arguments
 * bundle built by newInstance and is read in onCreate. onAttach keeps the host activity as context
 * and navigator and registers with App for favorite and refresh callbacks, which onDetach removes.
 * onCreateView builds the header and footer, then loadSubsidiaries fetches the levels with the
 * stored token. groupLevels nests the flat list, and the callback installs the adapter and click
 * handlers. Choosing a company opens its org chart when access is allowed, and otherwise the
 * subscription screen.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adapter.SubsidiaryAdapter;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.CompanyLevel;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.ui.activity.NewsActivity;

import listener.FavoriteView;
import listener.Navigator;
import listener.SubsidiaryView;

import api.ApiClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubsidiariesFragment extends Fragment implements SubsidiaryView, FavoriteView {

    ExpandableListView listView;
    /**
     * Set in onCreate from the arguments; the header, title, favorite check and every request read
     * it.
     */
    Company company;
    ImageView favoriteIcon;
    /**
     * Replaced on each successful load; the click listeners read this field at click time, so they
     * use the newest adapter.
     */
    SubsidiaryAdapter adapter;
    /**
     * The host activity, cast to NewsActivity in onAttach; used for titles and screen changes.
     */
    Navigator navigator;
    Context context;

    // Top levels are added as they are, or as a new group when the next entry is one level deeper;
    // deeper levels go into the last group (or into its last sub-group).
    private ArrayList groupLevels (CompanyLevel[] levels) {
        // Returns a raw list whose entries are either a lone top-level CompanyLevel or a list.
        // Each such list holds a top-level entry followed by level-2 entries, and by sub-lists
        // that each hold a level-2 entry with its level-3 entries. Levels other than 0 to 3 are
        // dropped. Example with levels 1, 2, 3, 2, 1: the first becomes group [A], and the second
        // starts sub-list [B] in it. The third joins that sub-list, the fourth is added plainly,
        // and the last stays a lone entry, giving [[A,[B,C],D], E].
        ArrayList groupLevels = new ArrayList();
        for (int i = 0; i < levels.length; i++) {
            ArrayList items;
            // Whether an entry opens a list depends on the next entry's level, so the last entry
            // is handled separately below.
            if (levels.length > i + 1) {
                // Level 0 and level 1 both count as top level.
                if (levels[i].getLevel() - 1 == 0 || levels[i].getLevel() - 1 == -1) {
                    if (levels[i + 1].getLevel() - 1 == 1) {
                        items = new ArrayList();
                        items.add(levels[i]);
                        groupLevels.add(items);
                    } else {
                        groupLevels.add(levels[i]);
                    }
                } else if (levels[i].getLevel() - 1 == 1) {
                    items = (ArrayList) groupLevels.get(groupLevels.size() - 1);
                    // A level-2 entry only starts its own sub-list when the entry after it is
                    // deeper.
                    if (levels[i + 1].getLevel() - 1 > 1) {
                        ArrayList arrayList = new ArrayList();
                        arrayList.add(levels[i]);
                        items.add(arrayList);
                    } else {
                        items.add(levels[i]);
                    }
                } else if (levels[i].getLevel() - 1 == 2) {
                    try {
                        // A level-3 entry goes into the last element of the last group, which must
                        // be a sub-list.
                        items = (ArrayList) groupLevels.get(groupLevels.size() - 1);
                        ((ArrayList) items.get(items.size() - 1)).add(levels[i]);
                    } catch (Exception ex) {
                    }
                }
            } else {
                // With no next entry, a top-level entry is always added on its own.
                if (levels[i].getLevel() - 1 == 0 || levels[i].getLevel() - 1 == -1) {
                    groupLevels.add(levels[i]);
                } else if (levels[i].getLevel() - 1 == 1) {
                    items = (ArrayList) groupLevels.get(groupLevels.size() - 1);
                    items.add(levels[i]);
                } else if (levels[i].getLevel() - 1 == 2) {
                    items = (ArrayList) groupLevels.get(groupLevels.size() - 1);
                    ((ArrayList) items.get(items.size() - 1)).add(levels[i]);
                }
            }
        }
        return groupLevels;
    }

    public static SubsidiariesFragment newInstance(Company company) {
        SubsidiariesFragment subsidiariesFragment = new SubsidiariesFragment();
        Bundle bundle = new Bundle();
        // onCreate reads the company back under this same key, so both strings must match.
        bundle.putParcelable("com.zallano.officialboard.ui.fragment.SubsidiariesFragment.COMPANY", company);
        subsidiariesFragment.setArguments(bundle);
        return subsidiariesFragment;
    }

    void loadSubsidiaries() {
        // An empty string is sent when no token is stored.
        String token = AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), "");
        ApiClient.getService().getSubsidiaries(token, company.getId(), new Callback<DataArrayResponse<CompanyLevel>>() {
            @Override
            public void success(DataArrayResponse response, Response response2) {
                handleResponse(response, response2);
            }

            public void handleResponse(DataArrayResponse response, Response response2) {
                try {
                    // The response data is cast to CompanyLevel[] and nested by groupLevels before
                    // the adapter is built.
                    adapter = new SubsidiaryAdapter(context, groupLevels((CompanyLevel[]) response.getData()), company, navigator);
                    SubsidiariesFragment.this.listView.setAdapter(adapter);
                    SubsidiariesFragment.this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Children are CompanyLevel entries; returning true marks the click as
                            // handled.
                            CompanyLevel companyLevel = ((CompanyLevel) adapter.getChild(groupPosition, childPosition));
                            if (companyLevel.getCompany().isAccessAllowed()) {
                                OrgChartFragment orgChartFragment = OrgChartFragment.newInstance(companyLevel.getCompany());
                                navigator.replaceFragment(orgChartFragment, OrgChartFragment.class.getName());
                            }
                            else {
                                navigator.showSubscription();
                            }
                            return true;
                        }
                    });
                    SubsidiariesFragment.this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Groups without children open the chart; the others return false
                            // and keep the list's default expand and collapse handling.
                            if (!adapter.hasChildren(groupPosition)) {
                                CompanyLevel companyLevel = ((CompanyLevel) adapter.getGroup(groupPosition));
                                if (companyLevel.getCompany().isAccessAllowed()) {
                                    OrgChartFragment orgChartFragment = OrgChartFragment.newInstance(companyLevel.getCompany());
                                    navigator.replaceFragment(orgChartFragment, ExecutiveDetailsFragment.class.getName());
                                }
                                else {
                                    navigator.showSubscription();
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failed request is only logged, so the list keeps whatever adapter it had, or
                // none.
                Log.e("REQUEST: BreakingNews", String.valueOf(retrofitError.getMessage()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen pushes the company name as title
        // again.
        this.navigator.pushTitle(company.getName());
    }

    @Override
    public void onFavoritesChanged() {
        boolean exists = false;
        // The icon is selected when any favorite in App has this company's id; the loop stops at
        // the first match.
        for (FavoriteData fav : App.getFavorites()) {
            if (fav.getCompany().getId() ==  company.getId()) {
                exists = true;
                break;
            }
        }
        this.favoriteIcon.setSelected(exists);
    }

    @Override
    public void onRefresh() {
        // A refresh refetches the levels and replaces the adapter and click handlers.
        loadSubsidiaries();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The host must be a NewsActivity, or this cast throws.
        this.navigator = (NewsActivity) activity;
        // These registrations make App call onFavoritesChanged and onRefresh on this fragment.
        App.addFavoriteListener(this);
        App.addRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the company stays null.
        if (getArguments() != null) {
            this.company = getArguments().getParcelable("com.zallano.officialboard.ui.fragment.SubsidiariesFragment.COMPANY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subsidiaries, container, false);

        // Inflated without a parent because the list adds it as a header view.
        View header = inflater.inflate(R.layout.header_subsidiaries, null);

        TextView title = (TextView) header.findViewById(R.id.title);
        title.setText(this.company.getDomain() + " - " + this.company.getCountry());

        favoriteIcon = (ImageView) header.findViewById(R.id.favorite);
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state decides the action. App's favorites change at once,
                // then the server is told, and the server's reply is not used.
                if (favoriteIcon.isSelected()) {
                    App.removeFavorite(company);
                    ApiClient.getService().removeFavorite(AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN), company.getId(), new Callback<DataArrayResponse<FavoriteData>>() {
                        @Override
                        public void success(DataArrayResponse dataArrayResponse, Response response) {
                            handleResponse(dataArrayResponse, response);
                        }

                        public void handleResponse(DataArrayResponse response, Response response2) {
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
                }
                else {
                    App.addFavorite(company);
                    ApiClient.getService().addFavorite(AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN), company.getId(), new Callback<DataArrayResponse<FavoriteData>>() {
                        @Override
                        public void success(DataArrayResponse dataArrayResponse, Response response) {
                            handleResponse(dataArrayResponse, response);
                        }

                        public void handleResponse(DataArrayResponse response, Response response2) {
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
                }
            }
        });
        // Sets the icon's first state from App's favorites before any click.
        onFavoritesChanged();

        TextView lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getResources().getString(R.string.last_update) + ": " + AppUtils.formatDate(this.company.getLastUpdate()));

        TextView subsidiaries = (TextView) header.findViewById(R.id.subsidiaries);
        // The format string receives the name, the number of executives and the number of
        // subsidiaries, in that order.
        subsidiaries.setText(String.format(getResources().getString(R.string.subsidiary_description), this.company.getName(), this.company.getNumberOfExecutives(), this.company.getNumberOfSubsidiaries()));

        this.listView = (ExpandableListView) v.findViewById(R.id.list);
        // The header and footer are added here, before loadSubsidiaries sets the adapter.
        this.listView.addHeaderView(header);
        View space = new Space(this.context);
        // The empty footer leaves bottom space below the last row.
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.org_char_bottom_space)));
        this.listView.addFooterView(space);
        // Null removes the default expand indicator from group rows.
        this.listView.setGroupIndicator(null);
        // Started only after the list, header and footer exist, since the callback sets the
        // adapter on this.listView.
        loadSubsidiaries();

        return v;
    }

    @Override
    public void onDetach() {
        // Stops the favorite and refresh callbacks registered in onAttach.
        App.removeFavoriteListener(this);
        App.removeRefreshListener(this);
        super.onDetach();
    }
}
