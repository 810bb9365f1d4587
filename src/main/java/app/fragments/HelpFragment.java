package app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallano.officialboard.AppPreferences;
import com.zallano.officialboard.AppUtils;
import com.zallano.officialboard.R;

/**
 * The Class HelpFragment.
 */
public class HelpFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroyView() {
        refreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Get the arguments
         */
        getArguments();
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
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        /*
         * Get the WebView from the inflated view
         */
        WebView webView = (WebView) view.findViewById(R.id.webView);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The spinner stays on until onPageFinished turns it off.
        refreshLayout.setRefreshing(true);
        /*
         * Set a client for the WebView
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
                super.onPageFinished(view, url);

                refreshLayout.setRefreshing(false);
                // Disabling the layout after the first load means a swipe can never reload the
                // page.
                refreshLayout.setEnabled(false);


            }

            // Every link leaves the WebView. Returning true in every branch keeps the help page
            // loaded and drops links whose scheme is not listed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // http and https links open in an external viewer such as the browser.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only fills in the number in the dialer and needs no call
                    // permission.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                } else if (url.startsWith("mailto:")) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/octet-stream");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MailTo.parse(url).getTo()});
                } else {
                    return true;
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles this link; the page stays as it is.
                }
                return true;
            }
        });
        /*
         * Load the help page
         */
        webView.loadUrl("https://api.directory.example/static/android-mobile-help?device-ID=" +
                AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), "")
                + "&version=2.0");
        /*
         * Set the Padding and Scale.
         */
        webView.setPadding(0, 0, 0, 0);
        webView.setInitialScale(AppUtils.getScreenScale());
        /*
         * Return the view
         */
        return view;
    }
}
