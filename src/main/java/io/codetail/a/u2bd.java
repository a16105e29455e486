/*
 * Immutable record of one reveal: centre ʻ, ʼ, radii ʽ to ʾ, and the revealed view held weakly, so
 * ʻ() yields null once it is collected.
 */
package io.codetail.a;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Internal class for storing reveal information
 */
public class u2bd {
  public final int ʻ;
  public final int ʼ;
  public final float ʽ;
  public final float ʾ;
  public final WeakReference ʿ;

  public u2bd(int centerX, int centerY, float startRadius, float endRadius, WeakReference viewRef) {
    this.ʻ = centerX;
    this.ʼ = centerY;
    this.ʽ = startRadius;
    this.ʾ = endRadius;
    this.ʿ = viewRef;
  }

  public View ʻ() {
    return (View) ʿ.get();
  }
}
