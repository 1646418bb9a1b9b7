package unnamed;

/**
 * Told of a request's progress: bytes read so far, the total (1 when unknown) and the request id.
 */
public interface Listenable {
	public void onProgress(int bytesRead, int total, int requestId);
}
