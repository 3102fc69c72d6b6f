/*
 * Shows a building brochure page whose URL comes from the "url" extra in a WebView with JavaScript
 * enabled. It shows a load-failure image when no URL is given, and a no-network image instead of
 * loading when the device is offline.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;
import com.galvomex.agent.utils.OkHttpUtil;

import org.xutils.view.annotation.ViewInject;

public class HouseBookActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.webView)
    private WebView webView;
    private String url;
    @ViewInject(R.id.noNet)
    private ImageView noNet;
    @ViewInject(R.id.loadFail)
    private ImageView loadFail;
    @ViewInject(R.id.message)
    private ImageView share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housebook);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("楼书");
        if (getIntent() != null && getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
            LogUtil.d("appdebug", "楼书： " + url);
            loadWebview();
        } else {
            loadFail.setVisibility(View.VISIBLE);
        }

    }

    private void loadWebview() {
        // The offline check runs before loading, so an offline start leaves the WebView blank with
        // only the no-network icon.
        if (!OkHttpUtil.checkNet(mContext)) {
            noNet.setVisibility(View.VISIBLE);
            return;
        }
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);//启用JS功能
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing links to an external browser.
        webView.setWebViewClient(new WebViewClient() {
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message:
                break;
        }
    }
}
