/*
 * Callback run when a Tween finishes, passed that Tween.
 */
package unnamed;

public interface TransitionListener {
  public void onTransitionComplete(Tween stepper);
}
