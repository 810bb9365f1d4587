/*
 * Shows the error-report page in a WebView with JavaScript on, keeping the swipe-refresh spinner
 * visible until the page finishes loading. Links followed from the page open inside the same
 * WebView, and the address carries the stored token as device-ID.
 */
package app.fragments;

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

public class ReportFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroyView() {
        refreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        WebView webView = view.findViewById(R.id.webView);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // The spinner rests 24 dp below the top, converted to pixels for the screen density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        refreshLayout.setRefreshing(true);
        // JavaScript is enabled here, unlike the conditions page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.setRefreshing(false);
                // Disabling the layout after the first load stops the pull gesture from showing
                // the spinner again.
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this WebView and returns false, so the link never goes to
                // another app.
                view.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl("https://api.orgcharts.example/utilitary/report-error?device-ID=" + AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), "") + "&version=2.0");
        webView.setPadding(0, 0, 0, 0);
        // setInitialScale takes a percentage, here the one AppUtils.getScreenScale returns.
        webView.setInitialScale(AppUtils.getScreenScale());
        return view;
    }
}
