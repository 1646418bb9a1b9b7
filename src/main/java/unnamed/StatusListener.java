package unnamed;

public interface StatusListener {
    
    /**
     * Told how a prompt was answered: the prompt's action, the choice (0 left soft key, 1 right
     * soft key, 2 fire) and the data the prompt carries.
     */
    public void onStatusChanged(int action, int choice, Object data);
    
}
