/*
 * Base activity that sends completed purchases to the server. A purchase can arrive in two ways:
 * as purchase data and signature extras in onActivityResult, or through the billing processor's
 * onProductPurchased callback. Both paths lead to sendPurchase. On success, sendPurchase records
 * the subscription in preferences and notifies refresh listeners. Subclasses create the billing
 * processor, and onDestroy releases it.
 */
package com.zallano.officialboard.ui.activity;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.gson.Gson;
import com.zallano.officialboard.App;
import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.data.BillingData;
import com.zallano.officialboard.data.BillingInformation;
import com.zallano.officialboard.data.DataResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class BillingActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler
{
    /**
     * Assigned by subclasses; it may stay null, which onDestroy allows for.
     */
    protected BillingProcessor billing;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (data != null)
        {
            String purchaseData = data.getStringExtra ("INAPP_PURCHASE_DATA");
            final String dataSignature = data.getStringExtra ("INAPP_DATA_SIGNATURE");
            // Both the purchase JSON and its signature are needed; if either extra is missing, the
            // result is ignored.
            if (purchaseData != null && dataSignature != null)
            {
                sendPurchase(purchaseData, dataSignature);
            }
        }
    }

    /**
     * Sends a completed purchase (its JSON and signature) to the server; on success the stored
     * subscription flag is set and the screens are refreshed.
     */
    private void sendPurchase(String purchaseData, String dataSignature)
    {
        // Send Subscription to server
        Gson gson = new Gson();
        // Gson maps the purchase JSON onto BillingInformation, which is sent together with the raw
        // signature.
        BillingInformation information = gson.fromJson(purchaseData, BillingInformation.class);
        // The stored auth token is read at send time, with an empty string when none is saved. The
        // result arrives later through the Retrofit callback.
        ApiClient.getService().sendBillingToken(AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), ""), new BillingData(dataSignature, information), new Callback<DataResponse>()
        {
            @Override
            public void success(DataResponse dataResponse, Response response)
            {
                // Billing done
                AppPreferences.getInstance().putValue(AppPreferences.PreferenceKey.SUBSCRIPTION_STATUS, true);
                // Listeners are notified only after the flag is written, so a refresh reads the
                // updated subscription state.
                App.notifyRefreshListeners();
                Log.e("BILLING", "Billing done !!!");
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    @Override
    public void onBillingInitialized()
    {
        Log.i("BILLING", "onBillingInitialized");
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // The processor's response data and signature take the same path as the activity-result
        // extras.
        sendPurchase(details.responseData, details.signature);
    }

    @Override
    public void onPurchaseHistoryRestored()
    {
        Log.e("BILLING", "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error)
    {
        Log.e("BILLING", "ERROR: "+errorCode);
    }

    @Override
    public void onDestroy()
    {
        // The processor is released before the superclass is destroyed, and only if a subclass
        // created one.
        if (billing != null)
        {
            billing.release();
        }
        super.onDestroy();
    }
}
