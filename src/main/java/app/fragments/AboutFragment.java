/*
 * Shows a remote web page in a WebView, with a swipe-refresh spinner that runs until the first
 * load finishes. The URL carries the stored token and, when the host activity supplies both of
 * them, a price and a currency. After each finished load, injected JavaScript binds the page's
 * first "button-blue" element to a bridge object whose buy() starts a purchase in the hosting
 * MainActivity.
 */
package app.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;
import com.zallano.officialboard.ui.activity.MainActivity;

import java.util.HashMap;

/**
 * The Class AboutFragment.
 */
public class AboutFragment extends Fragment {

    /**
     * Set in onCreateView and read by onPageFinished and onDestroyView, so it must be assigned
     * before the page can finish loading.
     */
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroyView() {
        // Stops any animation still running on the spinner before the view hierarchy is torn down.
        refreshLayout.clearAnimation();
        super.onDestroyView();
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

        // The host must be a MainActivity or this cast throws; the raw map's values are cast to
        // String further down.
        HashMap priceDetails = ((MainActivity) getActivity()).getPriceDetails();

        /*
         * Inflate the view
         */
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        /*
         * Get the WebView
         */
        final WebView webView = (WebView) view.findViewById(R.id.webView);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The spinner's end offset is 24 dp converted to pixels; at a density of 2.0 that is 48
        // px.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner shows from the start, and onPageFinished turns it off.
        refreshLayout.setRefreshing(true);
        /*
         * Enable JavaScript
         */
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name "Android" must match the object the injected script calls in
        // onPageFinished.
        webView.addJavascriptInterface(
                new Object() {
                    // Page script can only reach methods that carry this annotation; WebView calls
                    // them on a background thread, not on the UI thread.
                    @JavascriptInterface
                    public void buy() {
                        ((MainActivity) getActivity()).startPurchase();
                    }
                },
                "Android");
        /*
         * Once the page is loaded, stop the refresh indicator and hook the buy button
         */
        webView.setWebViewClient(new WebViewClient() {
            /*
             * (non-Javadoc)
             *
             * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
             * java.lang.String)
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);
                // Disabling the layout blocks later pulls, because no refresh listener is set that
                // would reload the page.
                refreshLayout.setEnabled(false);
                // Only the first element with that class gets the handler; if the page has none,
                // the script fails inside the page and nothing in the app changes.
                webView.loadUrl("javascript:" +
                        "window.document.getElementsByClassName(\"button-blue\")[0].onclick = function() { " +
                        "Android.buy(); " +
                        "};");
            }
        });
        /*
         * Load "About"
         */
        String url = "https://api.directory.example/static/android-about?device-ID=" +
                AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), "")
                + "&version=2.0";

        String price = (String) priceDetails.get("price");
        String currency = (String) priceDetails.get("currency");

        // Both values must be non-null. Price "9.99" with currency "EUR" appends
        // "&price=9.99&currency=EUR"; otherwise the URL carries only the token and the version.
        if (price != null && currency != null)
            url += "&price=" + priceDetails.get("price") + "&currency=" + priceDetails.get("currency");
        webView.loadUrl(url);
        /*
         * Set the Padding and Scale.
         */
        webView.setPadding(0, 0, 0, 0);
        // setInitialScale takes a percentage, which AppUtils supplies.
        webView.setInitialScale(AppUtils.getScreenScale());
        /*
         * Return the view
         */
        return view;
    }

}
