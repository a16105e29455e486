package io.codetail.a;

/**
 * Provides API for Reveal animations
 */
public interface u2bb {

  /**
   * Shared Float property named "revealRadius" that animators use to drive getRevealRadius and
   * setRevealRadius on an implementing layout.
   */
  u2be ʻ = new u2be();

  /**
   * Called by animator while view is revealing
   */
  float getRevealRadius();

  /**
   * Called by animator while view is revealing
   */
  void setRevealRadius(float radius);

  /**
   * Called by animator when an animation started
   */
  void ʻ();

  /**
   * Called by animator
   *
   * @see u2bd
   */
  void ʻ(u2bd info);

  /**
   * Called by animator when an animation ended
   */
  void ʼ();

  /**
   * Called by animator when an animation cancelled
   */
  void ʽ();
}
