package unnamed;

/**
 * Told how an HttpRequest ended: onResult with the response, the request's user data and its id,
 * or onError with a code (1 non-200 status, 2 cancelled, 3 security, 5 no connection,
 * 6 IOException, 8 other) and the request id.
 */
public interface ValueListener extends Listenable {
	public void onError(int code, int requestId);

	public void onResult(Object response, Object userData, int requestId);
}
