/*
 * Builds an Android WebView with JavaScript, overview mode and DOM storage enabled, passes its
 * page events to a HeadlessWebViewClient tagged with the id and channel, and starts loading the
 * URL. With an activity the view is laid full-size over its content; without one it loads
 * off-screen. dispose undoes this.
 */
package headless.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import io.flutter.plugin.common.MethodChannel

@SuppressLint("SetJavaScriptEnabled")
class HeadlessWebView(
  id: Int,
  url: String,
  channel: MethodChannel,
  context: Context,
  private val activity: Activity?
) {
  private val url: String
  private val webView: WebView
  fun dispose() {
    // Only views that init attached to an activity have a parent, so headless instances skip
    // detaching.
    if (activity != null) {
      (webView.parent as ViewGroup).removeView(webView)
    }
    webView.destroy()
    println("HeadlessWebView: $url is disposed")
  }

  init {
    webView = WebView(context)
    this.url = url
    webView.settings.javaScriptEnabled = true
    webView.settings.loadWithOverviewMode = true
    webView.settings.domStorageEnabled = true
    webView.webViewClient = HeadlessWebViewClient(id, channel)
    webView.loadUrl(url)
    activity?.addContentView(webView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    println("HeadlessWebView: $url is started")
  }
}
