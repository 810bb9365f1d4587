/*
 * Shows one company's news under a header with the company's name, domain and country. onCreate
 * copies the company and news from the arguments, and onCreateView builds the header, list and
 * click handlers. Header taps open the org chart when access is allowed or the user is subscribed,
 * and the subscription screen otherwise; row taps open the executive's details. onRefresh, reached
 * through the App registration, re-evaluates the goPro view.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adapter.NewsAdapter;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.News;
import com.zallano.officialboard.ui.activity.NewsActivity;

import listener.FavoriteView;
import listener.Navigator;

/**
 * Shows a company header above its news. The refresh listener registered in onAttach is removed in
 * onDetach.
 */
public class CompanyFragment extends Fragment implements FavoriteView {
    ListView newsList;
    Company company;
    News[] news;
    Navigator navigator;
    Context context;
    View headerView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // Attaching to any activity that is not a NewsActivity throws ClassCastException here.
        navigator = (NewsActivity) activity;
        App.addRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // getParcelableArray returns a Parcelable[], which cannot be cast to News[].
            // System.arraycopy copies it element by element into a News[] of the same length,
            // checking each element's type. Without arguments, news and company stay null.
            news = new News[getArguments().getParcelableArray("com.zallano.officialboard.ui.activity.NewsActivity.NEWS").length];
            System.arraycopy(getArguments().getParcelableArray("com.zallano.officialboard.ui.activity.NewsActivity.NEWS"), 0, news, 0, getArguments().getParcelableArray("com.zallano.officialboard.ui.activity.NewsActivity.NEWS").length);
            company = getArguments().getParcelable("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);

        newsList = (ListView) view.findViewById(R.id.list);
        headerView = inflater.inflate(R.layout.header_news, null);
        final TextView companyName = (TextView) headerView.findViewById(R.id.companyName);
        final TextView description = (TextView) headerView.findViewById(R.id.description);


        // company comes from the arguments and is read without a null check. Initial visibility
        // is onRefresh's: it looks at isAccessAllowed and the subscription flag.
        onRefresh();

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same access test as onRefresh: company access, or the stored
                // subscription flag, which defaults to false when unset.
                if(company.isAccessAllowed() || AppPreferences.getInstance().getBoolean(AppPreferences.PreferenceKey.SUBSCRIPTION_STATUS.getKey(), false)) {
                    navigator.replaceFragment(OrgChartFragment.newInstance(company), OrgChartFragment.class.getName());
                } else {
                    navigator.showSubscription();
                }
            }
        });

        companyName.setText(company.getName());
        description.setText(company.getDomain() + " - " + company.getCountry());
        // The header takes list position 0, which is why row clicks subtract one from the
        // position.
        newsList.addHeaderView(headerView);

        newsList.setAdapter(new NewsAdapter(context, news));

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one because of the header view
                if(!news[position-1].getExecutive().isDeletedOnServer()) {
                    // Rows whose executive is flagged as deleted on the server ignore the tap.
                    Fragment executiveDetailsFragment = ExecutiveDetailsFragment.newInstance(news[position - 1].getExecutive(), company);
                    navigator.replaceFragment(executiveDetailsFragment, ExecutiveDetailsFragment.class.getName());
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored when the user returns to this fragment.
        navigator.setTitle(getResources().getString(R.string.news));
    }

    @Override
    public void onDetach() {
        App.removeRefreshListener(this);
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // Hides the goPro view when the user may open the org chart and shows it otherwise.
        // headerView must already be inflated when this runs.
        headerView.findViewById(R.id.goPro).setVisibility(
                (company.isAccessAllowed() || AppPreferences.getInstance().getBoolean(AppPreferences.PreferenceKey.SUBSCRIPTION_STATUS.getKey(), false))?
                        View.GONE : View.VISIBLE);
    }
}
