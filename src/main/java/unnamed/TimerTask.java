/*
 * Runs a request timeout on the request's lock. It skips waiting only when the request is both
 * cancelled and finished. Otherwise it waits up to delayMillis, ending early on a notify of that
 * lock, and calls onTimeout if the request has still not finished.
 */
package unnamed;

final class TimerTask implements Runnable {

    private final HttpRequest owner;

    private final long delayMillis;

    TimerTask(HttpRequest owner, long timeoutMillis) {
        this.owner = owner;
        this.delayMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        // Holding the lock is required for wait(). The same lock lets the request wake this thread
        // early.
        synchronized (HttpRequest.getLock(owner)) {
            {
                if (!HttpRequest.isCancelled(owner) || !HttpRequest.isFinished(owner)) {
                    System.out.println("Timer activated");
                    try {
                        HttpRequest.getLock(owner).wait(delayMillis);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!HttpRequest.isFinished(owner)) {
                        owner.onTimeout();
                    } else {
                        System.out.println("Timer deactivated");
                    }
                }
            }
        }
    }
}
