/*
 * Animator base holding its reveal layout weakly, with end and value setup left empty for
 * subclasses to override.
 */
package io.codetail.a;

import android.animation.Animator;

import java.lang.ref.WeakReference;

public abstract class u2bf extends Animator {
    WeakReference ʻ;

    public u2bf(u2bb layout) {
        this.ʻ = new WeakReference<>(layout);
    }

    @Override
    public void end() {
    }

    @Override
    public void setupEndValues() {
    }

    @Override
    public void setupStartValues() {
    }
}
