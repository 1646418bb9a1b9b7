package unnamed;

/**
 * Listener told of a new size and of a result with its data, action and flags.
 */
public interface ValueListener extends Listenable {
	public void onResize(int newWidth, int newHeight);

	public void onResult(Object data, Object action, int flags);
}
