/*
 * Fetches a chart page body from the server and renders it in a WebView. A failure image is shown
 * on any non-200 status, on network failure, or when the body does not start with the expected
 * doctype. The progress dialog opened before the request is closed on every outcome: at once on
 * failure, or when the WebView reports the page finished.
 */
package com.galvomex.agent.activity;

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

public class StatisticalActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    WebView mWebView;

    @ViewInject(R.id.loadFail)
    ImageView loadFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房信ERP");
        getChart();
    }

    private void getChart() {
        showProgressDialog();
        new CommonRequest(mContext).getBar(new OkHttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                if (response.response.code() == 200) {
                    // The failure image is hidden first and shown again only if the body turns out
                    // not to be the HTML page.
                    loadFail.setVisibility(View.GONE);
                    final String respData = response.result;
                    // The prefix check is exact and case-sensitive, so a body starting with an
                    // uppercase DOCTYPE or with leading whitespace is treated as a failure.
                    if(!respData.startsWith("<!doctype html>")){
                        loadFail.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                        return;
                    }
                    // The stored base URL with common/bar appended becomes the page's base, so
                    // relative links and scripts in the body resolve against the server.
                    String webUrl = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL);
                    webUrl += "common/bar";
                    // Scripts in the loaded page run only with JavaScript enabled.
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // The dialog stays up until the page has rendered, not just until the
                            // response arrived.
                            hideProgressDialog();
                        }
                    });
                    mWebView.loadDataWithBaseURL(webUrl, respData, "text/html", "utf-8", null);
                }else {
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
}
