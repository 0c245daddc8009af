/*
 * Base for a player view: subclasses supply load, render and getView, while no-op hooks cover
 * show, hide, pause and unmute. Public fields ready, duration and listener back isReady,
 * getDuration and getListener, and getVolume returns 1.0F here.
 */
package com.chartboost.sdk.impl;

import android.content.Context;
import android.view.View;

import kotlin.coroutines.Continuation;

public abstract class if_ {
  public lf listener;

  public boolean ready;

  public long duration;

  // Kotlin default-argument bridge for unmute
  public static void unmute$default(if_ player, float volume, int mask, Object unused) {
    if (unused != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unmute");
    }
    // Bit 0 of mask marks volume as omitted, so mask 1 unmutes at 1.0F while mask 0 passes the
    // given volume on.
    player.unmute((mask & 1) != 0 ? 1.0F : volume);
  }

  public void onHide() {}

  public void onShow() {}

  public void setPaused(boolean paused) {}

  public void unmute(float volume) {}

  public abstract Object load(Context context, Continuation continuation);

  public abstract void render(tg target);

  public long getDuration() {
    return this.duration;
  }

  public final lf getListener() {
    return this.listener;
  }

  public float getVolume() {
    return 1.0F;
  }

  public boolean isReady() {
    return this.ready;
  }

  public abstract View getView();

  public final void setListener(lf listener) {
    this.listener = listener;
  }
}
