// Stand-in for the WebView renderer: it finishes each page as it loads it.
package stubs

import android.webkit.WebView
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowWebView

@Implements(WebView::class)
class ShadowLoadingWebView : ShadowWebView() {
  @Implementation
  override fun loadUrl(url: String) {
    super.loadUrl(url)
    webViewClient.onPageFinished(realView as WebView, url)
  }
}
