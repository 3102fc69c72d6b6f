/*
 * Shows a new-housing list web page inside a WebView. The page address is built once in onCreate
 * from saved preferences: token, location, city and city id. The WebViewClient keeps every
 * navigation inside the same view, except tel: links, which either start a call or show a toast;
 * the WebChromeClient drives a thin progress bar and the header title. Page scripts call
 * androidSave through the "android" bridge to open NewHouseDetailactivity with an id and a name.
 * The WebView is paused, resumed and destroyed along with the activity.
 */
package com.galvomex.agent.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.galvomex.agent.R
import com.galvomex.agent.utils.PreferenceUtils
import kotlinx.android.synthetic.main.new_house_activity.*

class NewHouseActivity : BaseActivity() {
    var mProgressBar: ProgressBar? = null;
    val baseUrl = "https://dc.housing-erp.example";
    // Titles of the top-level pages: when the WebView's current title equals one of these, the
    // toolbar back button closes the activity instead of stepping back through the history.
    val buttonView=listOf("新房列表","报备列表","统计","我的报备");

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_house_activity);
        initProgressBar();
        // Exposes JsToJava to page scripts as the global "android", so they call
        // android.androidSave(id, name). It is registered before loadUrl so the first page already
        // sees it.
        wv_newhouse.addJavascriptInterface(JsToJava(),"android");//新建的类
        // An empty default means a missing token or location goes into the query string as an
        // empty value, for example "token=&location=".
        val token = PreferenceUtils.readStrConfig("token", mContext, "");
        val location = PreferenceUtils.readStrConfig("location", mContext, "");

        wv_newhouse.setWebViewClient(object : WebViewClient() {
            // This string-based callback and the request-based overload below apply the same rules
            // and must be changed together. Returning true for every URL means the WebView never
            // navigates by itself; non-tel URLs are loaded again into this view.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url.toString().startsWith("tel:")) {
                    // A tel: link whose text contains "null" shows a toast instead of dialing, so
                    // "tel:null" never reaches the dialer.
                    if (url.toString().contains("null")) {
                        AlertToast("暂无电话！");
                        return true;
                    } else {
                        val uri = Uri.parse(url);
                        val intent = Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                        return true;
                    }
                }
                if (view != null) {
                    view.loadUrl(url.toString());
                }
                return true;
            }


            // Here a null request turns into the text "null", which does not start with "tel:" and
            // so is passed to loadUrl like any other page.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url.toString().startsWith("tel:")) {
                    if (request?.url.toString().contains("null")) {
                        AlertToast("暂无电话！");
                        return true;
                    } else {
                        val uri = Uri.parse(request?.url.toString())
                        val intent = Intent(Intent.ACTION_CALL, uri)
                        startActivity(intent)
                        return true
                    }
                }
                if (view != null) {
                    view.loadUrl(request?.url.toString())
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The title is also set in onReceivedTitle, so the header follows the page whether
                // or not a title event arrives.
                setTitleText(view?.title)
            }
        })
        wv_newhouse.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) { //进度条
                // At 100 the bar is hidden. Any lower value shows it again and moves it, so each
                // new navigation brings the bar back; for example, 35 gives a visible bar at 35.
                if (newProgress == 100) {//100是完成加载
                    mProgressBar?.visibility = View.GONE;//进度条消失

                } else {
                    if (mProgressBar?.visibility == View.GONE)//联网一开始，进度条就是消失的，要让它出来
                        mProgressBar?.visibility = View.VISIBLE
                    mProgressBar?.progress = newProgress;
                }
                super.onProgressChanged(view, newProgress);
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }
        }
        val city = PreferenceUtils.readStrConfig("city", mContext);
        // Falls back to 159 when no city id has been saved.
        val cityid = PreferenceUtils.readIntConfig("cityid", mContext, 159);
        if (wv_newhouse != null) {
            wv_newhouse.loadUrl("$baseUrl/erp/h5/new-communities?token=$token&location=$location&city=$city&city_id=$cityid");
        }
        back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The title check comes first, so on a top-level page the button closes the
                // activity even when the WebView still has history.
                if (buttonView.contains(wv_newhouse.title) ){
                    finish()
                } else if (wv_newhouse.canGoBack()){
                    wv_newhouse.goBack()
                } else {
                    finish()
                }

            }
        })
    }

    private fun initProgressBar() {

        // A horizontal bar 8 pixels tall and full width, added as a child of the WebView so it
        // sits on top of the page.
        mProgressBar = ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8);
        mProgressBar?.layoutParams = lp;
        val drawable = mContext.resources.getDrawable(R.drawable.web_progress_bar_states);
        mProgressBar?.progressDrawable = drawable;
        wv_newhouse.addView(mProgressBar);
    }

    override fun onResume() {
        super.onResume()
        wv_newhouse?.onResume();
    }

    override fun onPause() {
        super.onPause()
        wv_newhouse?.onPause();
    }

    override fun onDestroy() {
        super.onDestroy()
        wv_newhouse?.destroy();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is consumed only while there is history. Unlike the toolbar
        // button, it ignores the buttonView titles.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_newhouse.canGoBack()) {
            wv_newhouse?.goBack();
            return true
        }
        return super.onKeyDown(keyCode, event);
    }


    inner class JsToJava{
        @JavascriptInterface
        fun androidSave(id:String,name:String){
            val intent=Intent();
            intent.setClass(mContext, NewHouseDetailactivity::class.java);
            intent.putExtra("id",id);
            intent.putExtra("name",name);
            startActivity(intent);
        }

    }
}
