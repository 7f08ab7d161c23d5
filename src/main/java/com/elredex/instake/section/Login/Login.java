/*
 * Signs the user in through an embedded WebView and reports back through a listener once a session
 * exists. onCreate reads whether this is a repeat login, then sets up the toolbar, progress bar
 * and WebView; loading the site starts two polling steps in turn. checkLogin keeps evaluating the
 * page's shared data until it yields the viewer's id and username, then stores them with the
 * rollout hash. checkCookie then keeps reading the site's cookies on background threads until a
 * session cookie appears. At that point the listener is run on the main thread and the activity
 * finishes.
 */
package com.elredex.instake.section.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.elredex.instake.R;
import com.elredex.instake.section.Views.ToolbarHolder;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.SweetAlertManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Login extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;

    private boolean isLoginAgain = false;

    /**
     * Static, so it is shared by all instances and holds whatever the latest start call passed.
     * Nothing here clears it after use.
     */
    private static CKCommonListener listener;

    private static final String KEY_IS_LOGIN_AGAIN = "isLoginAgain";

    /**
     * The listener goes into the static field rather than the intent, so it must be set before the
     * activity starts, which this order ensures.
     */
    public static void start(Context context, boolean isLoginAgain, CKCommonListener listener) {
        Login.listener = listener;

        Intent intent = new Intent(context, Login.class);
        intent.putExtra(KEY_IS_LOGIN_AGAIN, isLoginAgain);
        context.startActivity(intent);
    }

    public static void start(Context context, CKCommonListener listener) {
        Login.start(context, false, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Defaults to false when the activity was launched without the extra, which means the
        // cache and history get cleared.
        this.isLoginAgain = getIntent().getBooleanExtra(KEY_IS_LOGIN_AGAIN, false);

        setupToolbar();
        setupProgressBar();
        setupWebView();
    }

    private void setupToolbar() {
        ToolbarHolder toolbar = new ToolbarHolder(this, this.findViewById(R.id.login_toolbar));
        toolbar.setTitle(R.string.login);
        toolbar.setRightButton(R.drawable.reload_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    private void setupProgressBar() {
        progressBar = this.findViewById(R.id.login_progressbar);
        progressBar.setProgress(10);
    }

    private void setupWebView() {
        webView = this.findViewById(R.id.login_webview);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The bar hides at 100 and otherwise shows at least 10, so a report of 3 draws 10
                // while 45 draws 45.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);

                    if (newProgress < 10) {
                        progressBar.setProgress(10);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation is loaded in this same WebView, and returning true marks it as
                // handled, so links never leave the login screen.
                view.loadUrl(String.valueOf(request.getUrl()));

                return true;
            }
        });
        // JavaScript must be on for evaluateJavascript in checkLogin to return the page's data.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        // A first login drops cached pages and history, while a repeat login keeps them. Cookies
        // are not touched by either call.
        if (!isLoginAgain) {
            webView.clearCache(true);
            webView.clearHistory();
        }

        webView.loadUrl(Utility.siteUrl());

        // This runs right after loadUrl, before the page has loaded, so the first results fail to
        // parse and the check repeats itself.
        checkLogin();
    }

    private void checkLogin() {
        webView.evaluateJavascript("window._sharedData", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    // The value is JSON. One that holds a quoted string is read as that string, so
                    // "{...}" becomes {...}, its escapes decoded rather than dropped.
                    Object parsed = new JSONTokener(value).nextValue();
                    // The call returns the JSON form of the expression. When the expression is
                    // undefined or null the text is null, which is not a string, so str stays
                    // "null" and the next line throws, starting another check.
                    String str = parsed instanceof String ? (String) parsed : value;

                    JSONObject jsonObject = new JSONObject(str);
                    // getJSONObject and getString throw JSONException when a key is missing or has
                    // the wrong type. A page without config.viewer therefore goes to the catch and
                    // is checked again.
                    JSONObject configObject = jsonObject.getJSONObject("config");
                    JSONObject viewerObject = configObject.getJSONObject("viewer");

                    if (viewerObject != null) {
                        String userId = viewerObject.getString("id");
                        String userName = viewerObject.getString("username");
                        // rollout_hash is read from the top level of the shared data, not from
                        // config.
                        String rolloutHash = jsonObject.getString("rollout_hash");

                        Utility.getInstance().setUserInfo(Login.this, userId, userName, rolloutHash);

                        SweetAlertManager.getInstance().showWait(Login.this.getString(R.string.long_time), Login.this);
                        checkCookie();
                    } else {
                        checkLogin();
                    }
                } catch (JSONException e) {
                    // Each failed parse queues a new evaluation at once with no delay. Polling
                    // runs until the viewer shows up or the activity goes away.
                    checkLogin();
                }
            }
        });
    }

    private void checkCookie() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // CookieManager is read on this background thread. The string holds every cookie
                // for the site URL joined into one line.
                String cookieString = CookieManager.getInstance().getCookie(Utility.siteUrl());

                if (cookieString != null && cookieString.contains("sessionid")) {
                    handleListener();

                    finish();
                } else {
                    // A miss starts a fresh thread rather than looping in this one, so polling
                    // continues one thread after another until the cookie appears.
                    checkCookie();
                }
            }
        });
        thread.start();
    }

    private void handleListener() {
        // The wait dialog is UI, so this work is posted to the main looper instead of running on
        // the polling thread; the listener runs there too.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                SweetAlertManager.getInstance().stopWait();

                if (listener != null) {
                    listener.run();
                }
            }
        });
    }
}
