// Stand-in for Flutter's embedding (the host).
package io.flutter.plugin.common

interface BinaryMessenger {
  fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?)
  /**
   * Takes a decoded MethodCall, whereas Flutter's BinaryMessenger sends codec-encoded ByteBuffers.
   */
  fun send(channel: String, call: MethodCall)
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMessageHandler(name, handler)
  fun invokeMethod(method: String, arguments: Any?) = messenger.send(name, MethodCall(method, arguments))

  interface Result {
    fun success(result: Any?)
    fun notImplemented()
  }

  interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: Result)
  }
}
