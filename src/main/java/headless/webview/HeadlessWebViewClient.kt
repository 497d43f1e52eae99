/*
 * Reports each finished page load to Dart as onPageFinished, carrying the view's id and url.
 */
package headless.webview

import android.webkit.*
import io.flutter.plugin.common.MethodChannel

class HeadlessWebViewClient(private val id: Int, private val channel: MethodChannel) : WebViewClient() {
  override fun onPageFinished(view: WebView?, url: String?) {
    channel.invokeMethod("onPageFinished", mapOf("id" to id, "url" to url))
  }
}
