/*
 * Loads the "url" extra into a WebView, under a personal or store QR code title chosen by whether
 * "if_my" is "true". initUi installs a client that hands non-web links to other apps, swaps in a
 * failure image on host lookup errors, and closes the progress dialog when a page finishes. The
 * back key steps through WebView history before leaving, and onDestroy tears the WebView down.
 */
package com.galvomex.agent.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galvomex.agent.R;
import com.galvomex.agent.utils.LogUtil;

import org.xutils.view.annotation.ViewInject;

//二维码展示
public class CodeActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.loadFail)
    ImageView mLoadFail;

    //创建activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
    }

    //初始化（入口）
    @Override
    public void init() {
        super.init();
        String url = getIntent().getStringExtra("url");
        String ifMy = getIntent().getStringExtra("if_my");
        LogUtil.i("curUrl", url);
        // An empty or missing url skips loading entirely, so no progress dialog appears and the
        // view stays blank.
        if (!TextUtils.isEmpty(url)) {
            initUi(url);
        }
        // if_my must be present; any value other than "true" gives the store title.
        if (ifMy.equals("true")) {
            title.setText("我的二维码");
        } else {
            title.setText("门店二维码");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.canGoForward();
        mWebView.canGoBack();
        mWebView.goBackOrForward(1);

    }
    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps back through page history. When the failure image is showing, it
            // closes the screen directly; otherwise the default handling runs.
            if (mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else if (mLoadFail.getVisibility() == View.VISIBLE) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    //加载网页
    private void initUi(String url) {
        showProgressDialog("正在加载");
        // 设置web视图客户端
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.i("mWebView", errorCode + description);
                // Only a host lookup failure swaps in the failure image; other errors are only
                // logged and the WebView stays visible.
                if (errorCode == ERROR_HOST_LOOKUP) {
                    mWebView.setVisibility(View.GONE);
                    mLoadFail.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("mWebView", url);
                // Links with schemes other than http and https go to any app registered for
                // ACTION_VIEW. Returning true keeps the WebView from loading them itself, even
                // when no app was found.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.i("mWebView", "no app for " + url);
                    }
                    return true;
                }
                // Returning false lets the WebView load http and https links in place.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressDialog();
            }
        });
        // 加载web资源
        mWebView.loadUrl(url);
    }

    //销毁
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading an empty page and clearing history drop the content before the view is
            // detached from its parent. WebView.destroy expects a view that is no longer attached.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
