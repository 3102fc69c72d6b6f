/*
 * Fetches an HTML page through the shared request class and shows it in a WebView, or shows a
 * failure image instead. init sets a light, transparent status bar, then starts the request with a
 * progress dialog shown. Every response path hides that dialog; the success path waits until the
 * WebView has finished loading the page.
 */
package com.galvomex.agent.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.commons.CommonParameter;
import com.galvomex.agent.http.CommonRequest;
import com.galvomex.agent.http.HttpResponse;
import com.galvomex.agent.http.OkHttpCallback;
import com.galvomex.agent.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class WarrantsActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.loadFail)
    ImageView loadFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrants);
    }

    @Override
    public void init() {
        super.init();
        initStatusBar();
        getWarrants();
    }

    private void getWarrants() {
        showProgressDialog();
        new CommonRequest(mContext).getWarrants(new OkHttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                // Only HTTP 200 is treated as a possible page; any other code shows the failure
                // image.
                if (response.response.code() == 200) {
                    loadFail.setVisibility(View.GONE);
                    final String html = response.result;
                    // The body must begin with the 15-character doctype, compared
                    // case-insensitively: "<!DOCTYPE html>..." passes, while a JSON error body
                    // falls through to the failure image.
                    if (html != null && html.regionMatches(true, 0, "<!doctype html>", 0, 15)) {
                        // The page is loaded from a string, so this base, the configured base URL
                        // or the default plus "warrant", is what its relative links and scripts
                        // resolve against.
                        String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL) + "warrant";
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        // The progress dialog stays up until the page has rendered, not just until
                        // the HTML has arrived.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                hideProgressDialog();
                            }
                        });

                        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);

                    } else {
                        loadFail.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                    }

                } else {
                    hideProgressDialog();
                    loadFail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                loadFail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initStatusBar() {
        // The light status bar flag, which gives dark status icons, needs API 23, so older devices
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //修改状态栏为全透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
