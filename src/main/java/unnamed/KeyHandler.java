/*
 * Key press, repeat and release callbacks, each returning whether the key was consumed.
 */
package unnamed;

public interface KeyHandler {
	public boolean handleKey(int keyCode);
	public boolean handleKeyRepeat(int keyCode);
	public boolean handleKeyRelease(int keyCode);
}
