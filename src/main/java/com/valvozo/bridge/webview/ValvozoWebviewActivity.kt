/*
 * Shows a web page inside an activity reached through the router path. It titles the screen from
 * the "title" extra and loads the "url" extra once the web view is set up. Page start and finish
 * events and the chrome client's load percentage drive the progress bar through three open hooks,
 * so subclasses can replace the indicator by overriding them. Downloads are handed to an outside
 * viewing app, and page scripts get an object, named by the bridge's platform string, that can
 * close the screen.
 */
package com.valvozo.bridge.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valvozo.R
import com.valvozo.module.common.ValvozoBaseTitleActivity
import com.zx.common.widget.CommonWebView

@Route(path = "/valvozo/activity/webview")
open class ValvozoWebviewActivity : ValvozoBaseTitleActivity() {

    open fun showProgressBar() {
        findViewById<ProgressBar>(R.id.valvozo_webview_progress).visibility = ProgressBar.VISIBLE
    }

    open fun updateProgress(progress: Float) {
        // The percentage arrives as a whole number, so the float round trip keeps it unchanged;
        // for example, 57 becomes 57.0 and then 57 again.
        findViewById<ProgressBar>(R.id.valvozo_webview_progress).progress = progress.toInt()
    }

    open fun hideProgressBar(loadCompleted: Boolean) {
        findViewById<ProgressBar>(R.id.valvozo_webview_progress).visibility = ProgressBar.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.valvozo_activity_webview)

        findViewById<TextView>(R.id.valvozo_activity_title)
            .text = intent.getStringExtra("title")

        // Scripts and DOM storage are switched on before any page loads, so the first page already
        // runs with them.
        findViewById<CommonWebView>(R.id.valvozo_activity_webview).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        findViewById<CommonWebView>(R.id.valvozo_activity_webview).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                updateProgress(newProgress.toFloat())
            }
        }
        findViewById<CommonWebView>(R.id.valvozo_activity_webview).webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgressBar()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideProgressBar(true)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the web view load every link itself instead of handing it
                // to another app.
                return false
            }
        }
        findViewById<CommonWebView>(R.id.valvozo_activity_webview)
            .setDownloadListener { url, _, _, _, _ ->
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                try {
                    // If no installed app can handle the link, the exception is caught and the
                    // download is dropped without any message.
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

        findViewById<CommonWebView>(R.id.valvozo_activity_webview)
            .addJavascriptInterface(WebViewJsBridge(this), WebViewJsBridge.getPlatform())

        // This runs last, so the settings, clients, download listener and script bridge are all in
        // place before the first request.
        loadPage()
    }

    // 加载指定页面
    open fun loadPage(){
        // Subclasses can override loadPage to load something other than this extra.
        val pageUrl = intent.getStringExtra("url")
        findViewById<CommonWebView>(R.id.valvozo_activity_webview).loadUrl(pageUrl)
    }

    override fun onDestroy() {
        // The web view is destroyed before the superclass teardown runs.
        findViewById<CommonWebView>(R.id.valvozo_activity_webview).destroy()
        super.onDestroy()
    }
}
