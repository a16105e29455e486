/*
 * Adapts a platform Animator to the u2bf type by forwarding control calls and property reads to
 * it. Both the wrapped animator and the layout are held only weakly, so once the animator is
 * collected every forward is skipped and getters fall back to 0 or false.
 */
package io.codetail.a;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;

import java.lang.ref.WeakReference;

/**
 * Internal class for accesing Android's ViewAnimators
 */
@TargetApi(11)
final class u2c6 extends u2bf {
    WeakReference<Animator> ʼ;

    u2c6(Animator animator, u2bb layout) {
        super(layout);
        this.ʼ = new WeakReference<>(animator);
    }


    @Override
    public void cancel() {
        Animator animator = ʼ.get();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void end() {
        Animator animator = ʼ.get();
        if (animator != null) {
            // end() forwards too, replacing u2bf's empty version, so ending the wrapper jumps the
            // inner animation to its final value.
            animator.end();
        }
    }

    @Override
    public long getDuration() {
        Animator animator = ʼ.get();
        if (animator != null) {
            return animator.getDuration();
        }
        return 0;
    }

    @Override
    public long getStartDelay() {
        Animator animator = ʼ.get();
        return animator != null ? animator.getStartDelay() : 0;
    }

    @Override
    public boolean isRunning() {
        Animator animator = ʼ.get();
        // Reports running only while the inner animator exists and says it is running; a collected
        // one counts as stopped.
        return animator != null && animator.isRunning();
    }

    @Override
    public Animator setDuration(long duration) {
        Animator animator = ʼ.get();
        if (animator != null) {
            animator.setDuration(duration);
        }
        // Returns the wrapper rather than the inner animator, so chained calls keep going through
        // these null checks.
        return this;
    }

    @Override
    public void setInterpolator(TimeInterpolator interpolator) {
        Animator animator = ʼ.get();
        if (animator != null) {
            animator.setInterpolator(interpolator);
        }
    }

    @Override
    public void setStartDelay(long startDelay) {
        Animator animator = ʼ.get();
        if (animator != null) {
            animator.setStartDelay(startDelay);
        }
    }

    @Override
    public void setupEndValues() {
        Animator animator = ʼ.get();
        if (animator != null) {
            // The setup calls override u2bf's empty versions so that the wrapped animator records
            // its own start and end values.
            animator.setupEndValues();
        }
    }

    @Override
    public void setupStartValues() {
        Animator animator = ʼ.get();
        if (animator != null) {
            animator.setupStartValues();
        }
    }

    @Override
    public void start() {
        Animator animator = ʼ.get();
        if (animator != null) {
            animator.start();
        }
    }
}
