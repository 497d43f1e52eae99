/*
 * Bridges the Flutter channel "example.headless_webview" to web view tasks kept in TaskRegistry.
 * Engine attachment supplies the application context and channel, and the activity callbacks keep
 * the latest activity. onMethodCall answers "canUse" with true, registers a task on "launch", and
 * disposes and drops one by id on "close".
 */
package headless.webview

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import unnamed.TaskRegistry.Companion as TaskRegistry

class HeadlessWebViewPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel: MethodChannel
  private lateinit var context: Context
  /**
   * Set only by the activity callbacks, so a non-headless launch needs an activity to have been
   * attached first.
   */
  private lateinit var activity: Activity
  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "example.headless_webview")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(
    @NonNull call: MethodCall,
    @NonNull result: MethodChannel.Result
  ) {
    if (call.method == "canUse") {
      result.success(true)
    } else if (call.method == "launch") {
      // Arguments must be a map holding an Int id, a String url and a Boolean headless, or a cast
      // throws.
      val params = call.arguments as Map<*, *>
      val id = params["id"] as Int
      val url = params["url"] as String
      val headless = params["headless"] as Boolean
      // With headless true, activity is never read and null is passed, so the view is never shown.
      TaskRegistry.register(id, url, channel, context, if (headless) null else activity)
      result.success(null)
    } else if (call.method == "close") {
      val id = call.arguments as Int
      // An unknown id yields null, so dispose is skipped, yet remove still runs and success is
      // returned.
      val task = TaskRegistry.getTasks()[id]
      task?.dispose()
      TaskRegistry.getTasks().remove(id)
      result.success(null)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  /**
   * The last activity reference is kept across detachment.
   */
  override fun onDetachedFromActivityForConfigChanges() {}
  override fun onDetachedFromActivity() {}
}
