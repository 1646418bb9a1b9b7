/*
 * Callback through which widgets report numbered events, carrying an optional payload and a code.
 */
package unnamed;

public interface ItemListener {
  public void onItemEvent(Widget source, int eventType, Object payload, int eventCode);
}
