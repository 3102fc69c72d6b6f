/*
 * Shows the detail web page for one new-housing item. The address combines the "id" extra sent by
 * NewHouseActivity with the saved token and location. Navigation follows the list screen's rules:
 * everything stays in the WebView, tel: links dial or show a toast, and a progress bar plus the
 * header title follow loading. The toolbar button and the hardware back key both step back through
 * the WebView history; the toolbar button closes the activity once no history is left.
 */
package com.galvomex.agent.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.galvomex.agent.R
import com.galvomex.agent.utils.PreferenceUtils
import kotlinx.android.synthetic.main.activity_new_house_detailactivity.*

/**
 * 新房详情界面
 */
class NewHouseDetailactivity : BaseActivity() {
    var mProgressBar: ProgressBar? = null
    val baseUrl = "https://dc.housing-erp.example";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_detailactivity);
        initProgressBar();

        // getStringExtra gives null when the extra is missing, and the string template then writes
        // "null" into the path. For example, id "42" with token "t" gives
        // ".../new-community/42?token=t&location=".
        val id = intent.getStringExtra("id");//获取当前点击的那条数据id
        val token=PreferenceUtils.readStrConfig("token",mContext,"");
        val location = PreferenceUtils.readStrConfig("location", mContext, "");

        val url="$baseUrl/erp/h5/new-community/$id?token=$token&location=$location"

        // Every URL returns true, so the view never navigates on its own. tel: URLs dial or show a
        // toast, and all other URLs are loaded again into this view.
        wv_newhouse.setWebViewClient(object :WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url.toString().startsWith("tel:")) {
                    // Any tel: link containing "null", such as "tel:null", gets a toast instead of
                    // a call.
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
            // This overload must match the string-based one above. A null request becomes "null"
            // and is loaded as a page.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request?.url.toString().startsWith("tel:")){
                    if (request?.url.toString().contains("null")){
                        AlertToast("暂无电话！");
                        return true;
                    } else{
                        val uri=Uri.parse(request?.url.toString())
                        val intent=Intent(Intent.ACTION_CALL,uri)
                        startActivity(intent)
                        return true;
                    }
                }
                if (view != null) {
                    view.loadUrl(request?.url.toString())
                }
                return true;
            }
            // The title is set both here and in onReceivedTitle, so the header tracks the loaded
            // page either way.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setTitleText(view?.title)
            }
        })
        wv_newhouse.webChromeClient=object : WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) { //进度条

                // The bar is hidden at 100. Any lower value makes it visible again and updates it,
                // so later navigations show progress too.
                if (newProgress==100){
                    mProgressBar?.visibility= View.GONE;
                }else{
                    if (mProgressBar?.visibility== View.GONE)
                        mProgressBar?.visibility=View.VISIBLE;
                    mProgressBar?.progress=newProgress;
                }
                super.onProgressChanged(view, newProgress);
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title);
                setTitleText(title);
            }
        }
        if (wv_newhouse!=null){
            wv_newhouse.loadUrl(url);
        }
        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Unlike the list screen, there is no title check: the button always steps back
                // while history exists.
                if (wv_newhouse.canGoBack()){
                    wv_newhouse.goBack()
                }else
                    finish()
            }
        })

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
    //设置返回退出键
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is consumed only when the WebView can go back; otherwise the default handling
        // closes the activity.
        if (keyCode==KeyEvent.KEYCODE_BACK&&wv_newhouse.canGoBack()) {
            wv_newhouse?.goBack();
            return true
        }
        return super.onKeyDown(keyCode, event);
    }
    private fun initProgressBar() {

        // An 8-pixel full-width horizontal bar placed inside the WebView, so it overlays the top
        // of the page rather than taking layout space.
        mProgressBar = ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8);
        mProgressBar?.layoutParams = lp;
        val drawable = mContext.resources.getDrawable(R.drawable.web_progress_bar_states);
        mProgressBar?.progressDrawable = drawable;
        wv_newhouse.addView(mProgressBar);
    }
}
