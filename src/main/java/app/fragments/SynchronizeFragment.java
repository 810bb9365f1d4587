/*
 * Shows the synchronize page in a WebView with JavaScript enabled and a swipe-refresh spinner that
 * runs until the page finishes loading. Followed links stay inside this WebView. The request sends
 * the stored token, or an empty string, as device-ID along with version 2.0.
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

public class SynchronizeFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;

    @Override
    public void onDestroyView() {
        // Clears any animation left on the refresh layout before the view goes away.
        refreshLayout.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_synchronize, container, false);
        WebView webView = view.findViewById(R.id.webView);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // The 24 dp end offset is converted to pixels for this display.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        refreshLayout.setRefreshing(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After the load the spinner stops and the layout is disabled, so pulling cannot
                // show it again.
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false after loadUrl keeps navigation inside this WebView.
                view.loadUrl(url);
                return false;
            }
        });
        webView.loadUrl("https://api.orgcharts.example/utilitary/synchronize?device-ID=" + AppPreferences.getInstance().getString(AppPreferences.PreferenceKey.TOKEN.getKey(), "") + "&version=2.0");
        webView.setPadding(0, 0, 0, 0);
        webView.setInitialScale(AppUtils.getScreenScale());
        return view;
    }
}
