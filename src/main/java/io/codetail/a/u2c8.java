package io.codetail.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import java.lang.ref.WeakReference;

/**
 * Wrapper for commiting reveal animations to API or implementation specific
 */
public class u2c8 {

    /**
     * Evaluated once when the class loads. It is true on Lollipop (API 21) and later, where the
     * platform circular reveal is used.
     */
    private static final boolean ʻ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Creates circular animator or fallback to library fallback impl
     */
    @TargetApi(21)
    public static u2bf ʻ(View view, int startX, int startY, float startRadius, float endRadius) {
        // Uses the software layer type for the duration of the animation.
        return ʻ(view, startX, startY, startRadius, endRadius, View.LAYER_TYPE_SOFTWARE);
    }

    /**
     * Create reveal animations and set layer type while animation is running
     *
     * @param animatingLayerType View.LAYER*
     */
    @TargetApi(21)
    public static u2bf ʻ(View view, int startX, int startY, float startRadius, float endRadius, int animatingLayerType) {
        // Reveal state is stored on the parent, so the view's direct parent must implement u2bb.
        // Otherwise this throws before anything is created.
        if (!(view.getParent() instanceof u2bb)) {
            throw new IllegalArgumentException("View must be inside RevealFrameLayout or RevealLinearLayout.");
        }

        u2bb rl = (u2bb) view.getParent();
        // The parent receives the reveal parameters, with the view held weakly, before any
        // animator exists.
        rl.ʻ(new u2bd(startX, startY, startRadius, endRadius, new WeakReference<>(view)));

        Animator animator;
        if (ʻ) {
            animator = ViewAnimationUtils.createCircularReveal(view, startX, startY, startRadius, endRadius);
            // Both branches wrap the animator in u2c6, so callers always get a u2bf.
            animator = new u2c6(animator, rl);
        } else {
            // Below API 21 the parent's radius is animated through the revealRadius property. Only
            // this branch uses animatingLayerType.
            animator = ObjectAnimator.ofFloat(rl, u2bb.ʻ, startRadius, endRadius);
            animator.addListener(new u2bc(rl, animatingLayerType));

            animator = new u2c6(animator, rl);
        }

        return (u2bf) animator;
    }
}
