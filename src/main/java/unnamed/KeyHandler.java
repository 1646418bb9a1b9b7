package unnamed;

/**
 * Each method returns true when the key was consumed.
 */
public interface KeyHandler {
	public boolean handleKey(int arg0);
	public boolean handleKeyRepeat(int arg0);
	public boolean handleKeyRelease(int arg0);
}
