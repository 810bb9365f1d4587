/*
 * Shows an executive's details as one ListView, fed by a MergeAdapter that stitches single views
 * and list adapters into a single scrolling list. onCreate reads the executive and the company
 * from the arguments. onCreateView shows a provisional list of a name header and a company row,
 * then calls loadDetails. When the reply has status "ok", the callback builds a new MergeAdapter.
 * If the executive also sits in related "same" companies, companies and phones come through
 * adapters, followed by a career block and a colleagues adapter; otherwise the list has one
 * company row, an optional phone row, a career block and a colleagues row. Other companies and a
 * bottom spacer come last. Taps are dispatched on the row's tag string to open an org chart, show
 * the subscription screen or start a call, and onAttach/onDetach pair the App refresh registration
 * that onRefresh answers.
 */
package app.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.Company;
import com.zallano.officialboard.data.DataResponse;
import com.zallano.officialboard.data.Executive;
import com.zallano.officialboard.data.ExecutiveData;
import com.zallano.officialboard.ui.activity.NewsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import adapter.ColleagueAdapter;
import adapter.CompaniesPhoneAdapter;
import adapter.CompanyAdapter;
import adapter.OtherCompaniesAdapter;
import api.ApiClient;
import merge.MergeAdapter;
import listener.FavoriteView;
import listener.Navigator;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fields are filled in lifecycle order: context and navigator in onAttach, executive and company
 * in onCreate, and inflater, listView and both header views in onCreateView. loadDetails and its
 * callback read all of them, so a load must not start before onCreateView has run.
 */
public class ExecutiveDetailsFragment extends Fragment implements FavoriteView {

    /**
     * Executive
     */
    Executive executive;

    /**
     * Company
     */
    Company company;

    /**
     * Navigator
     */
    Navigator navigator;

    /**
     * Context
     */
    Context context;

    /**
     * List View
     */
    ListView listView;
    /**
     * Adapter
     */
    MergeAdapter adapter;

    /**
     * Name header
     */
    View nameHeaderView;

    /**
     * Company header
     */
    View companyView;

    /**
     * The Inflater
     */
    LayoutInflater inflater;

    /**
     * Loads the executive details.
     */
    private void loadDetails() {

        // Sends the stored token (an empty string when none is saved) and the executive's id. A
        // success hands the body to handleResponse, and a failure only logs, so a failed request
        // leaves whatever list is already on screen.
        ApiClient.getService().getExecutiveDetails(
                AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), ""),
                executive.getId(),
                new Callback() {
                    /**
                     * Handles the response.
                     * @param dataResponse The data response.
                     * @param response The response.
                     */
                    void handleResponse(DataResponse dataResponse, Response response) {
                        // The catch at the end of this method swallows every exception thrown
                        // while the list is built, such as a null status, null data or data of a
                        // type other than ExecutiveData. The field adapter is replaced at the
                        // start of the "ok" branch, but listView.setAdapter runs only at the end.
                        // A failure midway therefore leaves the list showing the previous adapter,
                        // while the field already points at the partial one.
                        try {
                            // Any other status leaves the header-only list from onCreateView on screen.
                            if (dataResponse.getStatus().equals("ok")) {
                                /*
                                 * Initialize adapter.
                                 */
                                adapter = new MergeAdapter();
                                /*
                                 * Add the name header.
                                 */
                                adapter.addView(nameHeaderView);
                                /*
                                 * Get the data.
                                 */
                                ExecutiveData data = (ExecutiveData) dataResponse.getData();
                                /*
                                 * Load Companies data
                                 */
                                if (data.getCompanies() != null) {
                                    /*
                                     * Company adapter
                                     */
                                    CompanyAdapter companyAdapter;
                                    /*
                                     * Is multiple companies
                                     */
                                    if (data.getCompanies().getSame() != null && data.getCompanies().getSame().length > 0) {
                                        /*
                                         * Add executive data to current
                                         */
                                        data.getCompanies().getCurrent().setLongFunction(executive.getLongFunction());
                                        // Copies the functions of the executive passed in the
                                        // arguments onto the current entry. Entries from getSame()
                                        // keep the values from the response.
                                        data.getCompanies().getCurrent().setShortFunction(executive.getShortFunction());
                                        /*
                                         * Merge list
                                         */
                                        ArrayList<ExecutiveData.SameCompany> list = new ArrayList<>();
                                        // The order is what the click handlers rely on: index 0 is
                                        // the current company and index k is getSame()[k - 1].
                                        // With two same companies the list has three entries, and
                                        // id 2 refers to getSame()[1].
                                        list.add(data.getCompanies().getCurrent());
                                        // Arrays.asList only wraps the response array; addAll
                                        // copies its elements, so later changes to list leave the
                                        // array untouched.
                                        list.addAll(Arrays.asList(data.getCompanies().getSame()));
                                        /*
                                         * Create the Companies adapter
                                         */
                                        companyAdapter = new CompanyAdapter(context, list);
                                        /*
                                         * Add the adapter
                                         */
                                        adapter.addAdapter(companyAdapter);
                                        /*
                                         * Load the phone text and adapter
                                         */
                                        CompaniesPhoneAdapter phoneAdapter;
                                        // Inflating with a null parent drops the layout root's own
                                        // layout params, so ListView gives the row its defaults of
                                        // full width and wrap-content height.
                                        TextView header = (TextView) inflater.inflate(R.layout.fragment_executive_details_header_phone, null);
                                        adapter.addView(header);
                                        // The phone adapter is built from the same list as the
                                        // company adapter, so both sections hold the same entries
                                        // in the same order, with the phone header between them.
                                        phoneAdapter = new CompaniesPhoneAdapter(context, list);
                                        /*
                                         * Add the phone adapter
                                         */
                                        adapter.addAdapter(phoneAdapter);
                                        /*
                                         * Add the footer
                                         */
                                        TextView footer = (TextView) inflater.inflate(R.layout.fragment_executive_details_footer_phone, null);
                                        // The executive's full name fills the placeholder in the
                                        // call_and_ask_for format string.
                                        footer.setText(String.format(getResources().getString(R.string.call_and_ask_for),
                                                executive.getFullName()));
                                        adapter.addView(footer);
                                        /*
                                         * Add the career
                                         */
                                        if (!TextUtils.isEmpty(data.getText().getCareer())) {
                                            /*
                                             * Add space
                                             */
                                            Space space = new Space(context);
                                            // Rows in a ListView get AbsListView.LayoutParams.
                                            space.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.category_margin_top)));
                                            // This spacer is category_margin_top tall, and
                                            // getDimensionPixelSize rounds that dimension to whole
                                            // pixels. In the career text below, every run of two
                                            // or more whitespace characters becomes a blank line:
                                            // "CEO  since 2010" becomes "CEO", an empty line, then
                                            // "since 2010", while single spaces stay.
                                            adapter.addView(space);
                                            /*
                                             * Get the View
                                             */
                                            View textView = inflater.inflate(R.layout.item_colleagues, null);
                                            /*
                                             * Get header
                                             */
                                            TextView textViewHeader = ((TextView) textView.findViewById(R.id.colleagues_header));
                                            /*
                                             * Make header visible
                                             */
                                            textViewHeader.setVisibility(View.VISIBLE);
                                            /*
                                             * Set the header text
                                             */
                                            textViewHeader.setText(getResources().getString(R.string.career));
                                            /*
                                             * Hide arrow
                                             */
                                            textView.findViewById(R.id.arrow).setVisibility(View.GONE);
                                            /*
                                             * Set the text
                                             */
                                            ((TextView) textView.findViewById(R.id.colleagues_text)).setText(data.getText().getCareer().replaceAll("\\s{2,}", "\n\n"));
                                            /*
                                             * Add view
                                             */
                                            adapter.addView(textView);
                                        }
                                        /*
                                         * Add space
                                         */
                                        Space space2 = new Space(context);
                                        // The Space gets explicit AbsListView params because a row
                                        // without them would take ListView's wrap-content default,
                                        // and an empty Space would then collapse.
                                        space2.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.category_margin_top)));
                                        // This spacer is added whether or not there is career
                                        // text, so this branch has two gaps when career text
                                        // exists and one when it does not. A null colleagues array
                                        // makes the Arrays.asList copy below throw, which the
                                        // outer catch swallows, leaving the previous list on
                                        // screen.
                                        adapter.addView(space2);
                                        /*
                                         * Colleagues of the executive
                                         */
                                        ArrayList colleaguesArray = new ArrayList<>(Arrays.asList(data.getColleagues()));
                                        /*
                                         * Create adapter
                                         */
                                        ColleagueAdapter colleaguesAdapter = new ColleagueAdapter(context, colleaguesArray);
                                        /*
                                         * Add adapter
                                         */
                                        adapter.addAdapter(colleaguesAdapter);
                                    } else {
                                        /*
                                         * Add the company to the header
                                         */
                                        adapter.addView(companyView, true);
                                        /*
                                         * Add the phone number
                                         */
                                        if (!TextUtils.isEmpty(data.getCompanies().getCurrent().getCompany().getPhoneFormatString())) {
                                            /*
                                             * Add the header
                                             */
                                            TextView phoneHeader = (TextView) inflater.inflate(R.layout.fragment_executive_details_header_phone, null);
                                            // The phone section appears only when the current
                                            // company has a formatted phone. TextUtils.isEmpty
                                            // treats null and "" alike, and either skips the
                                            // header, the row and the footer together. The row
                                            // text is the formatted phone, the "at" string and the
                                            // company name, joined by single spaces, and the
                                            // "phone" tag sends taps to the dialling case.
                                            adapter.addView(phoneHeader);
                                            /*
                                             * Get the phone view
                                             */
                                            View phoneView = inflater.inflate(R.layout.item_phone, null);
                                            /*
                                             * Set the phone text
                                             */
                                            ((TextView) phoneView.findViewById(R.id.phone)).setText(data.getCompanies().getCurrent().getCompany().getPhoneFormatString() + " " + getResources().getString(R.string.at) + " " + data.getCompanies().getCurrent().getCompany().getName());
                                            /*
                                             * Set the tag
                                             */
                                            phoneView.setTag("phone");
                                            /*
                                             * Add the phone view
                                             */
                                            adapter.addView(phoneView, true);
                                            /*
                                             * Get the phone footer
                                             */
                                            TextView phoneFooter = (TextView) inflater.inflate(R.layout.fragment_executive_details_footer_phone, null);
                                            /*
                                             * Set the footer text
                                             */
                                            phoneFooter.setText(String.format(getResources().getString(R.string.call_and_ask_for),
                                                    executive.getFullName()));
                                            /*
                                             * Add the footer
                                             */
                                            adapter.addView(phoneFooter);
                                        }
                                        /*
                                         * Add the career
                                         */
                                        if (!TextUtils.isEmpty(data.getText().getCareer())) {
                                            /*
                                             * Add space
                                             */
                                            Space space = new Space(context);
                                            // This is the same career block as in the
                                            // multi-company branch: item_colleagues is reused with
                                            // its arrow hidden and its header set to the career
                                            // string. No tag is set on it, so it is not one of the
                                            // tagged rows the click switch handles.
                                            space.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.category_margin_top)));
                                            adapter.addView(space);
                                            /*
                                             * Get the View
                                             */
                                            View textView = inflater.inflate(R.layout.item_colleagues, null);
                                            /*
                                             * Get header
                                             */
                                            TextView textViewHeader = ((TextView) textView.findViewById(R.id.colleagues_header));
                                            /*
                                             * Make header visible
                                             */
                                            textViewHeader.setVisibility(View.VISIBLE);
                                            /*
                                             * Set the header text
                                             */
                                            textViewHeader.setText(getResources().getString(R.string.career));
                                            /*
                                             * Hide arrow
                                             */
                                            textView.findViewById(R.id.arrow).setVisibility(View.GONE);
                                            /*
                                             * Set the text
                                             */
                                            ((TextView) textView.findViewById(R.id.colleagues_text)).setText(data.getText().getCareer().replaceAll("\\s{2,}", "\n\n"));
                                            /*
                                             * Add view
                                             */
                                            adapter.addView(textView);
                                        }
                                        /*
                                         * Add space
                                         */
                                        Space space = new Space(context);
                                        // As in the other branch, this gap is added even without
                                        // career text. The colleagues row that follows shows
                                        // data.getText().getColleagues() unchanged, without the
                                        // whitespace rewrite applied to career text, and its
                                        // header keeps the layout's own text. Its tag is spelled
                                        // "collegues", and the case in the click switch must keep
                                        // exactly that spelling.
                                        space.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.category_margin_top)));
                                        adapter.addView(space);
                                        /*
                                         * Get the colleagues view
                                         */
                                        View colleaguesView = inflater.inflate(R.layout.item_colleagues, null);
                                        /*
                                         * Make header visible
                                         */
                                        colleaguesView.findViewById(R.id.colleagues_header).setVisibility(View.VISIBLE);
                                        /*
                                         * Set the colleagues text
                                         */
                                        ((TextView) colleaguesView.findViewById(R.id.colleagues_text)).setText(data.getText().getColleagues());
                                        /*
                                         * Set the tag
                                         */
                                        colleaguesView.setTag("collegues");
                                        /*
                                         * Add the view
                                         */
                                        adapter.addView(colleaguesView, true);
                                    }
                                    /*
                                     * Check if there are other companies
                                     */
                                    if (data.getCompanies().getOthers() != null && data.getCompanies().getOthers().length > 0) {
                                        /*
                                         * List to hold companies
                                         */
                                        ArrayList<ExecutiveData.SameCompany> companies;
                                        /*
                                         * Get the header
                                         */
                                        TextView header = (TextView) inflater.inflate(R.layout.fragment_executive_details_header_other_company, null);
                                        /*
                                         * Set the charts text
                                         */
                                        header.setText(data.getText().getCharts());
                                        /*
                                         * Add the Header
                                         */
                                        adapter.addView(header);
                                        /*
                                         * Check if there is only one
                                         */
                                        if (data.getCompanies().getOthers().length == 1) {
                                            /*
                                             * Other company view
                                             */
                                            View otherCompanyView = inflater.inflate(R.layout.item_other_company, null);
                                            /*
                                             * Set the name
                                             */
                                            ((TextView) otherCompanyView.findViewById(R.id.name)).setText(data.getCompanies().getOthers()[0].getCompany().getName());
                                            /*
                                             * Set the description
                                             */
                                            ((TextView) otherCompanyView.findViewById(R.id.description)).setText(data.getCompanies().getOthers()[0].getLongFunction());
                                            /*
                                             * Show go pro when access is not allowed
                                             */
                                            otherCompanyView.findViewById(R.id.goPro).setVisibility(!data.getCompanies().getOthers()[0].getCompany().isAccessAllowed() ? View.VISIBLE : View.GONE);
                                            /*
                                             * Set the tag
                                             */
                                            otherCompanyView.setTag("others");
                                            /*
                                             * Add the view
                                             */
                                            adapter.addView(otherCompanyView, true);
                                        } else {
                                            /*
                                             * Other companies of the executive
                                             */
                                            companies = new ArrayList<>(Arrays.asList(data.getCompanies().getOthers()));
                                            /*
                                             * Create adapter
                                             */
                                            OtherCompaniesAdapter otherCompaniesAdapter = new OtherCompaniesAdapter(context, companies);
                                            /*
                                             * Add adapter
                                             */
                                            adapter.addAdapter(otherCompaniesAdapter);
                                        }
                                    }
                                }
                                /*
                                 * Add padding
                                 */
                                Space space2 = new Space(context);
                                // Runs for every "ok" reply, including one with null companies,
                                // where the finished list is just the name header and this gap.
                                // This gap uses list_padding_bottom rather than
                                // category_margin_top.
                                space2.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_padding_bottom)));
                                adapter.addView(space2);
                                /*
                                 * Set the adapter to the list
                                 */
                                listView.setAdapter(adapter);
                                // The listener is set only here, so until the first "ok" reply the
                                // provisional rows from onCreateView do nothing when tapped. It
                                // captures dataResponse, so every tap reads the response that
                                // built the list now on screen; a refresh replaces the adapter and
                                // the listener together.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    /**
                                     * Handles on item click.
                                     * @param adapterView AdapterView
                                     * @param vItem View
                                     * @param position Position
                                     * @param id Row id
                                     */
                                    @Override
                                    public void onItemClick(AdapterView adapterView, View vItem, int position, long id) {
                                        // The row's tag picks the action. The tags set in this
                                        // file are "others", "phone", "company" and "collegues";
                                        // any other string falls through to default and does
                                        // nothing.
                                        String item = (String) vItem.getTag();
                                        /*
                                         * Handle tags
                                         */
                                        switch (item) {
                                            // Here id indexes getOthers() directly, without the
                                            // minus-one offset used for same companies. Id 0 picks
                                            // getOthers()[0], which is the only entry when a
                                            // single other company is shown as one row.
                                            case "others":
                                                /*
                                                 * If Access is allowed
                                                 */
                                                if (((ExecutiveData) dataResponse.getData()).getCompanies().getOthers()[(int) id].getCompany().isAccessAllowed()) {
                                                    // With access, the org chart of the chosen company
                                                    // replaces this fragment, and OrgChartFragment's
                                                    // class name is passed along as the second argument.
                                                    navigator.replaceFragment(OrgChartFragment.newInstance(((ExecutiveData) dataResponse.getData()).getCompanies().getOthers()[(int) id].getCompany()),
                                                            OrgChartFragment.class.getName());
                                                    /*
                                                     * No access
                                                     */
                                                } else {
                                                    // Without access, the subscription screen is shown
                                                    // instead of the org chart.
                                                    navigator.showSubscription();
                                                }
                                                break;
                                            case "phone":
                                                // id 0 dials the current company, and id k dials
                                                // getSame()[k - 1]. ACTION_CALL places the call
                                                // without confirmation and needs the CALL_PHONE
                                                // permission granted at run time; without it,
                                                // ACTION_DIAL only fills in the number.
                                                Intent intent = new Intent(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + (id == 0 ? ((ExecutiveData) dataResponse.getData()).getCompanies().getCurrent() : ((ExecutiveData) dataResponse.getData()).getCompanies().getSame()[(int) id - 1]).getCompany().getPhone()));
                                                try {
                                                    startActivity(intent);
                                                } catch (ActivityNotFoundException e) {
                                                    // No app on the device places calls.
                                                }
                                                break;
                                            // Picks a company with the same id rule as the list
                                            // built above: id 0 is the current company and id k is
                                            // getSame()[k - 1], so id 1 checks getSame()[0].
                                            // Access is decided from the response here, not from
                                            // the company argument that set the goPro badge in
                                            // onCreateView.
                                            case "company":
                                                /*
                                                 * Get the companies
                                                 */
                                                ExecutiveData.Companies companies = ((ExecutiveData) dataResponse.getData()).getCompanies();
                                                /*
                                                 * Check access
                                                 */
                                                boolean hasAccess = false;
                                                // hasAccess only mirrors isAccessAllowed of the
                                                // chosen entry, and the navigation below picks the
                                                // same entry again with the same id rule.
                                                if (id == 0) {
                                                    if (companies.getCurrent().getCompany().isAccessAllowed()) {
                                                        hasAccess = true;
                                                    }
                                                } else {
                                                    if (companies.getSame()[(int) id - 1].getCompany().isAccessAllowed()) {
                                                        hasAccess = true;
                                                    }
                                                }
                                                /*
                                                 * No access or has access
                                                 */
                                                if (!hasAccess) {
                                                    /*
                                                     * No access
                                                     */
                                                    navigator.showSubscription();
                                                } else {
                                                    // Opens the org chart of the same company whose
                                                    // access was checked just above.
                                                    navigator.replaceFragment(OrgChartFragment.newInstance(id == 0 ? ((ExecutiveData) dataResponse.getData()).getCompanies().getCurrent().getCompany() : ((ExecutiveData) dataResponse.getData()).getCompanies().getSame()[(int) id - 1].getCompany()),
                                                            OrgChartFragment.class.getName());
                                                }
                                                break;
                                            // Runs the same access check and navigation as
                                            // "company", so tapping the colleagues row opens the
                                            // org chart of the company picked by id, or the
                                            // subscription screen.
                                            case "collegues":
                                                /*
                                                 * Get the companies
                                                 */
                                                ExecutiveData.Companies colleagueCompanies = ((ExecutiveData) dataResponse.getData()).getCompanies();
                                                /*
                                                 * Check access
                                                 */
                                                boolean colleagueHasAccess = false;
                                                if (id == 0) {
                                                    if (colleagueCompanies.getCurrent().getCompany().isAccessAllowed()) {
                                                        colleagueHasAccess = true;
                                                    }
                                                } else {
                                                    if (colleagueCompanies.getSame()[(int) id - 1].getCompany().isAccessAllowed()) {
                                                        colleagueHasAccess = true;
                                                    }
                                                }
                                                /*
                                                 * No access or has access
                                                 */
                                                if (!colleagueHasAccess) {
                                                    /*
                                                     * No access
                                                     */
                                                    navigator.showSubscription();
                                                } else {
                                                    // Same id-to-company mapping as the company case.
                                                    navigator.replaceFragment(OrgChartFragment.newInstance(id == 0 ? ((ExecutiveData) dataResponse.getData()).getCompanies().getCurrent().getCompany() : ((ExecutiveData) dataResponse.getData()).getCompanies().getSame()[(int) id - 1].getCompany()),

                                                            OrgChartFragment.class.getName());
                                                }
                                                break;
                                            // Rows with a tag not listed above are ignored.
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    /**
                     * Error
                     * @param error Error
                     */
                    @Override
                    public void failure(RetrofitError error) {
                        // Only logs, under the tag as it stands; String.valueOf turns a null
                        // message into the text "null".
                        Log.e("REQUEST: BreakingNews", String.valueOf(error.getMessage()));
                    }

                    /**
                     * Success.
                     * @param status The data response
                     * @param response Response
                     */
                    @Override
                    public void success(Object status, Response response) {
                        // Casts the body to DataResponse and leaves all further work to
                        // handleResponse.
                        handleResponse((DataResponse) status, response);
                    }
                });
    }

    /**
     * Creates an instance of this fragment.
     *
     * @param executive The executive
     * @param company   The company
     * @return Fragment instance
     */
    public static ExecutiveDetailsFragment newInstance(Executive executive, Company company) {
        /*
         * Create a new fragment
         */
        ExecutiveDetailsFragment fragment = new ExecutiveDetailsFragment();
        /*
         * Create arguments
         */
        Bundle args = new Bundle();
        /*
         * Add the executive and the company
         */
        args.putParcelable("com.zallano.officialboard.ui.fragment.ExecutiveDetailsFragment.EXECUTIVE", executive);
        // These keys must match the ones onCreate reads back.
        args.putParcelable("com.zallano.officialboard.ui.fragment.ExecutiveDetailsFragment.COMPANY", company);
        /*
         * Set the arguments
         */
        fragment.setArguments(args);
        /*
         * Return the fragment
         */
        return fragment;
    }

    /**
     * Updates the title.
     */
    @Override
    public void onResume() {
        // The title is set after the superclass call on every onResume.
        super.onResume();
        /*
         * Set the title
         */
        navigator.setTitle(getResources().getString(R.string.executive_details));
    }

    /**
     * Reloads the details on refresh.
     */
    @Override
    public void onRefresh() {
        // Sends the request again. An "ok" reply replaces both the list and the click listener;
        // any other outcome keeps the current list.
        loadDetails();
    }

    /**
     * Keeps the context and the navigator, and registers for refreshes.
     *
     * @param activity The activity holding the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        // The host must be a NewsActivity or this cast throws. The registration here is undone in
        // onDetach.
        super.onAttach(activity);
        /*
         * Set the context
         */
        context = activity;
        /*
         * Set the navigator
         */
        navigator = (NewsActivity) activity;
        /*
         * Register for Refresh Listener
         */
        App.addRefreshListener(this);
    }

    /**
     * Reads the executive and the company from the arguments.
     *
     * @param savedInstanceState The last saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first, and the arguments are read after it.
        super.onCreate(savedInstanceState);
        // Without arguments, executive and company stay null and onCreateView fails on its first read of
        // them.
        if (getArguments() != null) {
            // Uses the same key string as newInstance; a missing key gives null.
            executive = getArguments().getParcelable("com.zallano.officialboard.ui.fragment.ExecutiveDetailsFragment.EXECUTIVE");
            // The company read here only sets the name and the goPro badge of the provisional
            // company row.
            company = getArguments().getParcelable("com.zallano.officialboard.ui.fragment.ExecutiveDetailsFragment.COMPANY");
        }
    }

    /**
     * Creates the view.
     *
     * @param inflater           The inflater to use
     * @param container          The container
     * @param savedInstanceState The last saved state
     * @return The created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*
         * Inflate the view
         */
        View view = inflater.inflate(R.layout.fragment_executive_details, container, false);
        /*
         * Get the list
         */
        listView = view.findViewById(R.id.list);
        /*
         * Set the inflater
         */
        this.inflater = inflater;
        /*
         * Set the name
         */
        nameHeaderView = inflater.inflate(R.layout.fragment_executive_details_header_name, null);
        ((TextView) nameHeaderView.findViewById(R.id.name)).setText(executive.getFullName());
        /*
         * Add the company to the header
         */
        companyView = inflater.inflate(R.layout.item_company_name, null);
        TextView companyNameView = companyView.findViewById(R.id.companyName);
        TextView shortFunctionView = companyView.findViewById(R.id.shortFunction);
        // The goPro badge shows when access to this company is not allowed, and is hidden
        // otherwise.
        companyView.findViewById(R.id.goPro).setVisibility(company.isAccessAllowed() ? View.GONE : View.VISIBLE);
        companyNameView.setText(company.getName());
        // The view shows the long function, a space and the "at" string; for a long function of
        // "Director" that is "Director " followed by that string. The company name is in the
        // separate companyName view.
        shortFunctionView.setText(executive.getLongFunction() + " " + getResources().getString(R.string.at));
        // The "company" tag sends taps to the company case once a reply has installed the click
        // listener.
        companyView.setTag("company");
        /*
         * Initialize adapter
         */
        adapter = new MergeAdapter();
        // The provisional list shows the name and company while the request runs, and loadDetails
        // replaces it on an "ok" reply. In the multi-company case the replacement has no
        // companyView and uses the company adapter instead.
        adapter.addView(nameHeaderView);
        adapter.addView(companyView, true);
        /*
         * Set adapter
         */
        listView.setAdapter(adapter);
        /*
         * Load details
         */
        loadDetails();
        /*
         * Return the view
         */
        return view;
    }

    /**
     * Unregisters from refreshes.
     */
    @Override
    public void onDetach() {
        // Removes the refresh registration made in onAttach before the superclass handling.
        App.removeRefreshListener(this);
        super.onDetach();
    }

}
