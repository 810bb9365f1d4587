/*
 * Hosts the app's sections: a drawer menu selects which fragment fills the content frame, and the
 * toolbar's navigation icon opens that drawer. On each creation it runs the sign-in calls, whose
 * callbacks store the first-launch flag, push id and subscription flag in AppPreferences and
 * notify refresh listeners. Once billing is ready it loads the price of the "30_days"
 * subscription, which getPriceDetails exposes and startPurchase buys.
 */
package com.zallano.officialboard.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.data.DataResponse;
import com.zallano.officialboard.data.DefaultResponse;
import com.zallano.officialboard.data.GCMKey;
import com.zallano.officialboard.data.SubscriptionStatus;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import adapter.MenuAdapter;
import api.ApiClient;
import app.fragments.AboutFragment;
import app.fragments.BreakingAndFavoritesFragment;
import app.fragments.ConditionsFragment;
import app.fragments.FavoritesFragment;
import app.fragments.HelpFragment;
import app.fragments.ReportFragment;
import app.fragments.SynchronizeFragment;
import gcm.GcmInstance;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static com.zallano.officialboard.AppPreferences.PreferenceKey.GCM_ID;
import static com.zallano.officialboard.AppPreferences.PreferenceKey.IS_FIRST_LAUNCH;
import static com.zallano.officialboard.AppPreferences.PreferenceKey.SUBSCRIPTION_STATUS;
import static com.zallano.officialboard.AppPreferences.PreferenceKey.TOKEN;

/**
 * The start screen: signs the device in, then shows the menu's sections in a drawer beside the
 * content. The menu array follows MenuAdapter's icon order, and the entry after them opens the
 * conditions page.
 */
public class MainActivity extends BillingActivity
{
    /**
     * Indexed by menu position together with the menu string array in showSection; position i of
     * R.array.menu must name the section built from MENU_FRAGMENTS[i].
     */
    private static final Class[] MENU_FRAGMENTS = {BreakingAndFavoritesFragment.class, FavoritesFragment.class,
            SynchronizeFragment.class, ReportFragment.class, HelpFragment.class, AboutFragment.class, ConditionsFragment.class};

    /**
     * Empty until the billing details answer arrives; after that it holds the keys "price" and
     * "currency".
     */
    private final HashMap<String, String> priceDetails = new HashMap<>();
    private String[] menu;
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // The activity is passed as the handler, so the billing library's callbacks such as
        // onBillingInitialized arrive here.
        billing = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer);
        toolbar.setNavigationIcon(R.mipmap.tabbar_more_off);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the drawer that holds the menu list; the drawer is closed again after any
                // menu pick.
                drawer.openDrawer(findViewById(R.id.menu));
            }
        });

        menu = getResources().getStringArray(R.array.menu);
        ListView menuList = findViewById(R.id.menu);
        menuList.setAdapter(new MenuAdapter(this, menu));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                showSection(position);
                drawer.closeDrawers();
            }
        });
        // Runs on every creation, including recreations after a configuration change.
        signIn();
        // A null state means a fresh start; after recreation the fragment manager restores the
        // shown fragment, and replacing it with section 0 would lose the user's place.
        if (savedInstanceState == null)
        {
            showSection(0);
        }
    }

    /**
     * position must be valid for both MENU_FRAGMENTS and menu, or an
     * ArrayIndexOutOfBoundsException is thrown; the fragment's class name doubles as its tag.
     */
    private void showSection(int position)
    {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), MENU_FRAGMENTS[position].getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, MENU_FRAGMENTS[position].getName()).commit();
        setTitle(menu[position]);
    }

    /**
     * The first launch makes the device token and creates the account; later launches send the
     * language. Once the account has answered, a device without a push id registers for push
     * messages and sends the id. Either way the subscription status is asked for.
     */
    private void signIn()
    {
        final AppPreferences preferences = AppPreferences.getInstance();
        Callback<DefaultResponse> callback = new Callback<DefaultResponse>()
        {
            @Override
            public void success(DefaultResponse defaultResponse, Response response)
            {
                // Only an "ok" status clears the first-launch flag; any other status, or a
                // failure, leaves it set, so the next launch makes a fresh token and calls login
                // again.
                if ("ok".equals(defaultResponse.getStatus()))
                {
                    preferences.putValue(IS_FIRST_LAUNCH, false);
                    if (TextUtils.isEmpty(preferences.getStringValue(GCM_ID)))
                    {
                        String pushId = GcmInstance.getInstance(MainActivity.this).register();
                        // The id is stored before the server answers, so later launches skip
                        // registration even when the send below failed.
                        preferences.putValue(GCM_ID, pushId);
                        ApiClient.getService().sendGCMKey(preferences.getStringValue(TOKEN), new GCMKey(pushId), new Callback<DataResponse>()
                        {
                            @Override
                            public void success(DataResponse dataResponse, Response response)
                            {
                            }

                            @Override
                            public void failure(RetrofitError error)
                            {
                                Log.e("REQUEST: push id", String.valueOf(error.getMessage()));
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                Log.e("REQUEST: account", String.valueOf(error.getMessage()));
            }
        };
        // The flag defaults to true when it was never written, which marks the very first launch.
        if (preferences.getBoolean(IS_FIRST_LAUNCH.getKey(), true))
        {
            // The token is stored before login is called, so the subscription request below and
            // later launches read the same value.
            String token = AppUtils.md5(UUID.randomUUID().toString());
            preferences.putValue(TOKEN, token);
            ApiClient.getService().login(token, AppUtils.md5(token), AppUtils.getLanguageCode(), callback);
        }
        else
        {
            ApiClient.getService().sendLanguage(preferences.getStringValue(TOKEN), AppUtils.getLanguageCode(), callback);
        }
        // Sent right away, not after the account call; both are asynchronous, so their callbacks
        // can arrive in either order.
        ApiClient.getService().getSubscriptionStatus(preferences.getStringValue(TOKEN), new Callback<SubscriptionStatus>()
        {
            @Override
            public void success(SubscriptionStatus subscriptionStatus, Response response)
            {
                preferences.putValue(SUBSCRIPTION_STATUS, subscriptionStatus.isSubscribed());
                // Listeners are notified after the flag is stored, so they read the new value.
                App.notifyRefreshListeners();
            }

            @Override
            public void failure(RetrofitError error)
            {
                Log.e("REQUEST: subscription", String.valueOf(error.getMessage()));
            }
        });
    }

    @Override
    public void onBillingInitialized()
    {
        super.onBillingInitialized();
        billing.getSubscriptionListingDetailsAsync("30_days", new BillingProcessor.ISkuDetailsResponseListener()
        {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> details)
            {
                // A null or empty answer leaves priceDetails unchanged.
                if (details != null && !details.isEmpty())
                {
                    // Only the first returned entry is used, and its price is kept as a string.
                    priceDetails.put("price", String.valueOf(details.get(0).priceValue));
                    priceDetails.put("currency", details.get(0).currency);
                }
            }

            @Override
            public void onSkuDetailsError(String error)
            {
                Log.e("BILLING", error);
            }
        });
    }

    /**
     * The subscription's price and currency, once the billing library has given them.
     */
    public HashMap getPriceDetails()
    {
        return priceDetails;
    }

    public void startPurchase()
    {
        // Uses the same product id whose price onBillingInitialized loads.
        billing.subscribe(this, "30_days");
    }
}
