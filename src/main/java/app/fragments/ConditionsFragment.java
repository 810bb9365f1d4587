/*
 * Shows a web page in a WebView, with the swipe-refresh spinner running until the page finishes
 * loading and then switched off. Every link the page follows is passed to another app instead. Web
 * links go to a viewer, tel links to the dialer and mailto links to a send intent, and any other
 * link is dropped. The page address carries the stored token as its device-ID parameter.
 */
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

public class ConditionsFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroyView() {
        // Stops any animation still attached to the refresh layout before the view is torn down.
        refreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        WebView webView = view.findViewById(R.id.webView);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // Places the spinner's resting position 24 dp below the top, converted to pixels for this
        // screen; at a density of 2.0 that is 48 px.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        refreshLayout.setRefreshing(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page has loaded, the spinner is hidden and the layout disabled, so
                // pulling down no longer shows it; no refresh listener is set here.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent;
                // Every path returns true, so the WebView itself never navigates away from the
                // loaded page.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                } else if (url.startsWith("tel:")) {
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                } else if (!url.startsWith("mailto:")) {
                    return true;
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/octet-stream");
                    // The recipient is the To part of the parsed mailto link, passed as a
                    // one-element array.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MailTo.parse(url).getTo()});
                }
                // With no installed app to handle the intent, the page stays as it is.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });
        // The token defaults to an empty string when none is stored.
        webView.loadUrl("https://api.orgcharts.example/static/android-conditions?device-ID=" + AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), "") + "&version=2.0");
        webView.setPadding(0, 0, 0, 0);
        webView.setInitialScale(AppUtils.getScreenScale());
        return view;
    }
}
