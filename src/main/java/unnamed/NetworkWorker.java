package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A fixed set of threads, each running the HTTP requests of its own queue in order. A request
 * submitted from a worker thread goes to that worker's queue, so it runs after the request that
 * is being handled there.
 */
public final class NetworkWorker extends Thread {
	private static NetworkWorker[] workers;
	private static int next;
	private final Vector queue = new Vector();
	private final Vector priorities = new Vector();
	private HttpRequest running;

	public static void configure(int n) {
		workers = new NetworkWorker[n];
		for (int i = 0; i < n; i++) {
			workers[i] = new NetworkWorker();
			workers[i].start();
		}
	}

	/**
	 * The calling worker itself, else the workers in turn.
	 */
	public static synchronized NetworkWorker nextWorker() {
		for (int i = 0; i < workers.length; i++) {
			if (workers[i] == Thread.currentThread()) {
				return workers[i];
			}
		}
		NetworkWorker worker = workers[next];
		next = (next + 1) % workers.length;
		return worker;
	}

	/**
	 * True when every queue is empty and no request is running.
	 */
	public static boolean isIdle() {
		for (int i = 0; i < workers.length; i++) {
			synchronized (workers[i].queue) {
				if (!workers[i].queue.isEmpty() || workers[i].running != null) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Empties every queue; a running request finishes.
	 */
	public static void cancelAll() {
		for (int i = 0; i < workers.length; i++) {
			synchronized (workers[i].queue) {
				workers[i].queue.removeAllElements();
				workers[i].priorities.removeAllElements();
			}
		}
	}

	public void submit(HttpRequest request) throws IOException {
		submitPriority(request, Thread.NORM_PRIORITY);
	}

	/**
	 * The request runs at the given thread priority.
	 */
	public void submitPriority(HttpRequest request, int priority) throws IOException {
		synchronized (queue) {
			queue.addElement(request);
			priorities.addElement(new Integer(priority));
			queue.notify();
		}
	}

	public void run() {
		while (true) {
			int priority;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
					}
				}
				running = (HttpRequest) queue.elementAt(0);
				priority = ((Integer) priorities.elementAt(0)).intValue();
				queue.removeElementAt(0);
				priorities.removeElementAt(0);
			}
			setPriority(priority);
			try {
				running.flush();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			setPriority(Thread.NORM_PRIORITY);
			synchronized (queue) {
				running = null;
			}
		}
	}
}
