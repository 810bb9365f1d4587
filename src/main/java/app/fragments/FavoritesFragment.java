package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.DataArrayResponse;
import com.zallano.officialboard.data.FavoriteData;
import com.zallano.officialboard.ui.activity.NewsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import adapter.FavoriteAdapter;
import api.ApiClient;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Class FavoritesFragment.
 */
public class FavoritesFragment extends Fragment {

    /**
     * The List in which the favorites will be shown
     */
    ListView listView;

    /**
     * The Adapter for the list
     */
    FavoriteAdapter adapter;

    /**
     * The Context
     */
    Context context;

    /**
     * Loads the favorite companies list.
     */
    private void loadFavorites() {
        // The result replaces the favorites list held by App, not just this screen's copy.
        ApiClient.getService().getFavorites(
                AppPreferences.getInstance().getStringValue(AppPreferences.PreferenceKey.TOKEN),
                new Callback() {
                    /**
                     * Handles the response.
                     * @param dataArrayResponse The data array response.
                     * @param response The response.
                     */
                    void handleResponse(DataArrayResponse dataArrayResponse, Response response) {
                        // Any exception is swallowed, for example null data or a wrong array type.
                        // The adapter built from the previously stored favorites then stays in
                        // place.
                        try {
                            /*
                             * Initialize favorites
                             */
                            App.setFavorites(new ArrayList<>(Arrays.asList((FavoriteData[]) dataArrayResponse.getData())));
                            /*
                             * Create the adapter with the data
                             */
                            adapter = new FavoriteAdapter(context, App.getFavorites());
                            /*
                             * Set the adapter to the list
                             */
                            listView.setAdapter(adapter);
                        } catch (Exception ignored) {
                        }
                    }

                    /**
                     * Error
                     * @param error Error
                     */
                    @Override
                    public void failure(RetrofitError error) {
                        // On failure, the list keeps showing the favorites App already held.
                        Log.e("REQUEST: favoriteList", String.valueOf(error.getMessage()));
                    }

                    /**
                     * Success.
                     * @param status The data array response
                     * @param response Response
                     */
                    @Override
                    public void success(Object status, Response response) {
                        // The body must be a DataArrayResponse. This cast runs before
                        // handleResponse's try, so another type is not caught there.
                        handleResponse((DataArrayResponse) status, response);
                    }
                });
    }

    /**
     * Refreshes the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until onCreateView has run. This only redraws rows from the list the adapter
        // holds and does not fetch again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the context.
     *
     * @param activity The activity holding the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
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
         * Inflate the list
         */
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        /*
         * Set it from in the view
         */
        listView = view.findViewById(R.id.list);
        /*
         * Create the adapter
         */
        adapter = new FavoriteAdapter(context, App.getFavorites());
        /*
         * Set the adapter to the list
         */
        listView.setAdapter(adapter);
        /*
         * Load favorites
         */
        loadFavorites();
        /*
         * Add on item click listener
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            /**
             * Hanldes item click.
             * @param adapterView AdapterView
             * @param vItem View
             * @param position Position
             * @param id Row id
             */
            @Override
            public void onItemClick(AdapterView adapterView, View vItem, int position, long id) {
                // The listener reads the adapter field at click time, so it uses whichever adapter
                // the latest load installed.
                Intent intent = new Intent(context, NewsActivity.class);
                // The item at position must be a FavoriteData or this cast throws
                // ClassCastException.
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.COMPANY", ((FavoriteData) adapter.getItem(position)).getCompany());
                intent.putExtra("com.zallano.officialboard.ui.activity.NewsActivity.TYPE", 2);
                startActivity(intent);
            }
        });
        /*
         * Return the view
         */
        return view;
    }

}
