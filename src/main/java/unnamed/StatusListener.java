package unnamed;

public interface StatusListener {
    
    /**
     * Receives a status code along with the id and the request object it concerns.
     */
    public void onStatusChanged(int status, int requestId, Object request);
    
}
