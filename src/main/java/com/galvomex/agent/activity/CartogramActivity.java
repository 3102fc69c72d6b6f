/*
 * Loads the chart page for one statistics item into a WebView. init shows the progress dialog and
 * fetches the page HTML with CommonRequest.getBar. On a good response it loads that HTML against a
 * base URL built from the stored base_url plus the item type, and hides the dialog when the page
 * finishes loading. A failed, non-200 or empty response hides the dialog and shows the loadFail
 * image instead.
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

/**
 * 统计图页：首页雷达图点击后打开，extra "type" 为所点的统计项，随页面地址传给图表页
 */
public class CartogramActivity extends BaseActivity {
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
        setTitleText("统计图");
        showProgressDialog();
        new CommonRequest(mContext).getBar(new OkHttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {
                // A non-200 code or a null body counts as failure. The dialog must be hidden here,
                // because onPageFinished, which hides it on success, never runs in this case.
                if (response.response.code() != 200 || response.result == null) {
                    hideProgressDialog();
                    loadFail.setVisibility(View.VISIBLE);
                    return;
                }
                loadFail.setVisibility(View.GONE);
                // The URL serves only as the base for loadDataWithBaseURL, so relative links in
                // the fetched HTML resolve against the server. A missing type extra yields
                // "type=null" through string concatenation.
                String webUrl = PreferenceUtils.readStrConfig("base_url", mContext, CommonParameter.DEFAULT_BASE_URL)
                        + "common/bar?type=" + getIntent().getStringExtra("type");
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        hideProgressDialog();
                    }
                });
                // Loading starts only after the client is set, so onPageFinished is sure to reach
                // the dialog.
                mWebView.loadDataWithBaseURL(webUrl, response.result, "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                loadFail.setVisibility(View.VISIBLE);
            }
        });
    }
}
