/*
 * Tests the plugin under Robolectric, with the test class acting as both messenger and Result.
 * Outgoing Dart calls (as method-to-arguments pairs) and answers all land in toDart in the order
 * they occur. Helpers issue calls, use reflection to read a launched HeadlessWebView's private
 * webView from TaskRegistry by id, and attach a fresh activity to get its decor view.
 */
package headless.webview

import android.app.Activity
import android.webkit.WebView
import io.flutter.embedding.engine.plugins.FlutterPlugin.*
import io.flutter.embedding.engine.plugins.activity.*
import io.flutter.plugin.common.*
import io.flutter.plugin.common.MethodChannel.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import unnamed.TaskRegistry

@RunWith(RobolectricTestRunner::class)
class HeadlessWebViewPluginTest : BinaryMessenger, Result {
  private val plugin = HeadlessWebViewPlugin()
  private var handler: MethodCallHandler? = null
  private val toDart = mutableListOf<Any?>()
  /**
   * JUnit builds a new instance for each test, so every test starts with the plugin attached and
   * its handler registered.
   */
  private val engine = FlutterPluginBinding(RuntimeEnvironment.getApplication(), this).also(plugin::onAttachedToEngine)

  override fun setMessageHandler(channel: String, handler: MethodCallHandler?) {
    // Other channels are ignored, so a null here means the plugin cleared its own handler, which
    // answersCallsUntilDetached asserts after detaching.
    if (channel == "example.headless_webview") this.handler = handler
  }
  override fun send(channel: String, call: MethodCall) { toDart += call.method to call.arguments }
  override fun success(result: Any?) { toDart += result }
  override fun notImplemented() { toDart += "notImplemented" }

  private fun call(method: String, arguments: Any? = null) = handler!!.onMethodCall(MethodCall(method, arguments), this)

  private fun launch(id: Int, headless: Boolean) = call("launch", mapOf("id" to id, "url" to "u$id", "headless" to headless))

  /**
   * This depends on the private field being named webView and on launches being stored in
   * TaskRegistry under their id.
   */
  private fun webView(id: Int) = HeadlessWebView::class.java.getDeclaredField("webView")
    .apply { isAccessible = true }.get(TaskRegistry.getTasksMap()[id]) as WebView

  private fun window(attach: (ActivityPluginBinding) -> Unit) =
    Robolectric.buildActivity(Activity::class.java).get().also { attach(ActivityPluginBinding(it)) }.window.decorView

  @Test
  fun answersCallsUntilDetached() {
    call("canUse")
    call("reload")
    assertEquals(listOf(true, "notImplemented"), toDart)
    plugin.onDetachedFromEngine(engine)
    assertNull(handler)
  }

  @Test
  fun visibleLaunchShowsThePageTillClosed() {
    val window = window(plugin::onAttachedToActivity)
    launch(1, false)
    val view = webView(1)
    assertSame(window, view.rootView)
    assertTrue(view.settings.javaScriptEnabled && view.settings.domStorageEnabled)
    call("close", 1)
    call("close", 7)
    // The page-finished pair comes before launch's null success, so loading finishes inside
    // launch; closing the unknown id 7 still answers null.
    assertEquals(listOf("onPageFinished" to mapOf("id" to 1, "url" to "u1"), null, null, null), toDart)
    assertTrue(shadowOf(view).wasDestroyCalled())
    assertNull(view.parent)
    assertNull(TaskRegistry.getTasksMap()[1])
    // After reattaching for a configuration change, later visible launches must use the new
    // activity's window.
    val next = window(plugin::onReattachedToActivityForConfigChanges)
    launch(3, false)
    assertSame(next, webView(3).rootView)
  }

  @Test
  fun headlessLaunchLoadsWithoutParent() {
    launch(2, true)
    val view = webView(2)
    assertNull(view.parent)
    assertEquals("u2", shadowOf(view).lastLoadedUrl)
    launch(2, true)
    // Relaunching an existing id replaces the registry entry with a new view.
    assertNotSame(view, webView(2))
  }
}
