/*
 * Listener that gives a reveal container's view the layer type ʼ while animating and forwards
 * start, end and cancel to its ʻ(), ʼ() and ʽ(). The view's layer type at construction is saved in
 * ʽ and put back on end or cancel.
 */
package io.codetail.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

public class u2bc extends AnimatorListenerAdapter {
  WeakReference ʻ;
  int ʽ;
  int ʼ;

  u2bc(u2bb owner, int layerType) {
    this.ʻ = new WeakReference(owner);
    this.ʽ = ((View) owner).getLayerType();
    this.ʼ = layerType;
  }

  @Override public void onAnimationCancel(Animator animation) {
    u2bb ownerLayout = (u2bb) ʻ.get();

    ((View) ownerLayout).setLayerType(ʽ, null);
    ownerLayout.ʽ();
  }

  @Override public void onAnimationEnd(Animator animation) {
    u2bb ownerLayout = (u2bb) ʻ.get();

    ((View) ownerLayout).setLayerType(ʽ, null);
    ownerLayout.ʼ();
  }

  @Override public void onAnimationStart(Animator animation) {
    u2bb ownerLayout = (u2bb) ʻ.get();
    ((View) ownerLayout).setLayerType(ʼ, null);

    ownerLayout.ʻ();
  }
}
