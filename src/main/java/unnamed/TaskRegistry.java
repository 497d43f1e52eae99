/*
 * Keeps one static map from integer id to HeadlessWebView, reached through the Companion
 * singleton; registering an id builds a new view, stores it, and disposes any view that was stored
 * under the same id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import headless.webview.HeadlessWebView;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class TaskRegistry {
  public static final Companion Companion = new Companion();
  private static HashMap<Integer, HeadlessWebView> tasks = new HashMap<>();

  public static final HashMap getTasksMap() {
    return tasks;
  }

  public static final class Companion {
    private Companion() {}

    public final HashMap<Integer, HeadlessWebView> getTasks() {
      return TaskRegistry.getTasksMap();
    }

    //新注册一个HeadlessWebView
    public final int register(int id, String url, MethodChannel channel, Context context, Activity activity) {
      HeadlessWebView wv = new HeadlessWebView(id, url, channel, context, activity);
      // put returns the view it replaced, so a repeated id disposes the earlier view and does not
      // leave it running.
      HeadlessWebView old = getTasks().put(id, wv);
      if (old != null) old.dispose();
      return id;
    }
  }
}
