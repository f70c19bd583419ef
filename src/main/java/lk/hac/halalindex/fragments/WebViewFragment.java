/*
 * Loads the URL given to newInstance in a WebView inside a pull-to-refresh container, with a
 * progress bar that the chrome client updates. Pulling down reloads the page, and a finished page
 * both ends the refresh and hides the bar. A link is loaded in place only when its host ends with
 * the site's host name; all other links are not loaded at all. A released back key, when the page
 * has history, is sent through a Handler message that makes the WebView go back one page.
 */
package lk.hac.halalindex.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import lk.hac.halalindex.R;

/**
 * A fragment to display remote web pages. NOTE: This uses
 * a pull to refresh library
 */
public class WebViewFragment extends Fragment {

    /**
     * The argument key for the page URL, written by newInstance and read back in onCreate.
     */
    private static final String ARG_URL = "url";
    private String url;
    private WebView mWebView;
    private PullToRefreshWebView pullToRefreshView;
    private ProgressBar mProgressBar;
    /**
     * Bound to the looper of the thread that creates the fragment. Message what 1 makes the
     * WebView go back one page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webViewGoBack();
            }
        }
    };


    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Generate a new Instance of this fragment
     *
     * @param url required web page url
     * @return A new instance of this fragment
     */

    public static WebViewFragment newInstance(String url) {
        // Putting the URL in the arguments lets it survive fragment recreation, because onCreate
        // reads it back from there.
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        pullToRefreshView = rootView.findViewById(R.id.webView);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        // The bar runs from 0 to 100, matching the percentage that WebChromeClient reports.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // The WebView that is actually used lives inside the pull-to-refresh container.
        mWebView = pullToRefreshView.getRefreshableView();
        // A pull reloads the current page, and onPageFinished then ends the refresh.
        pullToRefreshView.setOnRefreshListener(refreshView -> mWebView.reload());
        mWebView.getSettings().setJavaScriptEnabled(true);
        MyAppWebViewClient myAppWebViewClient = new MyAppWebViewClient();
        mWebView.setWebViewClient(myAppWebViewClient);
        mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Back is consumed only when the page has history, once per press (on the release).
            // Otherwise false is returned and the host handles back.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && keyEvent.getAction() == KeyEvent.ACTION_UP && mWebView.canGoBack()) {
                // The back navigation is posted to the handler instead of being done inside the
                // key listener.
                handler.sendEmptyMessage(1);
                return true;
            }
            return false;
        });
        return rootView;
    }

    private void webViewGoBack() {
        mWebView.goBack();
    }


    // Keeps navigation on the site's own host and drives the progress indicators

    class MyAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri u = Uri.parse(url);
            final String HAC_HOST_NAME = "certifier.example";
            String host = u.getHost();
            return host == null || !host.endsWith(HAC_HOST_NAME);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the refresh spinner whether the load came from a pull or from following a link.
            pullToRefreshView.onRefreshComplete();
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown again at every page start, because onPageFinished hides it.
            mProgressBar.setVisibility(View.VISIBLE);
        }

    }
}
