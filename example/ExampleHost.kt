/*
 * Runs the plugin under Robolectric as a script driver, with the host acting as both messenger and
 * result sink so every message to Dart and every answer is printed. It attaches to the engine and
 * then an activity, replays the semicolon-separated calls from the calls system property (or the
 * default script), and detaches in reverse order.
 */
package headless.webview

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin.*
import io.flutter.embedding.engine.plugins.activity.*
import io.flutter.plugin.common.*
import io.flutter.plugin.common.MethodChannel.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class ExampleHost : BinaryMessenger, Result {
  private var handler: MethodCallHandler? = null

  // The plugin registers its handler here; only the latest registration is kept, whatever the
  // channel name.
  override fun setMessageHandler(channel: String, handler: MethodCallHandler?) { this.handler = handler }
  override fun send(channel: String, call: MethodCall) = println("to Dart: ${call.method} ${call.arguments}")
  override fun success(result: Any?) = println("answer: $result")
  override fun notImplemented() = println("answer: not implemented")

  @Test
  fun run() {
    val plugin = HeadlessWebViewPlugin()
    val engine = FlutterPluginBinding(RuntimeEnvironment.getApplication(), this).also(plugin::onAttachedToEngine)
    plugin.onAttachedToActivity(ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).get()))
    val calls = System.getProperty("calls",
      "canUse; launch 1 https://example.org/ false; launch 2 https://example.org/ true; close 1; close 2")
    for (call in calls.split(";").map { it.trim() }) {
      val words = call.split(" ")
      val arguments = if (words.size > 2) mapOf("id" to words[1].toInt(), "url" to words[2], "headless" to words[3].toBoolean())
        else words.getOrNull(1)?.toInt()
      println("call: $call")
      // This relies on onAttachedToEngine having registered a handler, and passes the host as the
      // Result so the answer is printed.
      handler!!.onMethodCall(MethodCall(words[0], arguments), this)
    }
    plugin.onDetachedFromActivity()
    plugin.onDetachedFromEngine(engine)
  }
}
