// Stand-in for Flutter's embedding (the host).
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity

interface ActivityAware {
  fun onAttachedToActivity(binding: ActivityPluginBinding)
  fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding)
  fun onDetachedFromActivityForConfigChanges()
  fun onDetachedFromActivity()
}

/**
 * A class holding only the activity; Flutter's binding is an interface.
 */
class ActivityPluginBinding(val activity: Activity)
