package unnamed;

import java.util.Random;

final class GameLoopThread extends Thread {

	private static GameLoopThread instance;
	private static long delay = 30;

	private GameLoopThread() {
	}

	/**
	 * Creates and starts the single frame loop; later calls do nothing.
	 */
	static void startLoop() {
		if (instance == null) {
			instance = new GameLoopThread();
			instance.start();
		}
	}

	/**
	 * The frame delay in ms, from the current scene's frame rate.
	 */
	static void setDelay(int ms) {
		delay = ms;
	}

	static long getDelay() {
		return delay;
	}

	/**
	 * Nothing registers tasks: widgets animate inside Scene.paint.
	 */
	static void tick() {
	}

	public final void run() {
		long startTime = 0;
		long endTime = 0;
		Random rand = new Random();

		// the result of this platform check is not used
		System.getProperty("microedition.platform").indexOf("SonyEricssonG900");

		while (true) {
			startTime = System.currentTimeMillis();

			AppHost.flushCanvas();

			GameLoopThread.tick();

			endTime = System.currentTimeMillis() - startTime;

			try {
				// Sleeps only the time left of the scheduler's delay after the frame's work. For
				// example, a delay of 50 and a frame of 20 ms gives a 30 ms sleep. When one ms or
				// less is left, it still sleeps 1 ms so other threads can run.
				if (GameLoopThread.getDelay() - endTime > 1) {
					sleep(GameLoopThread.getDelay() - endTime);
				} else {
					sleep(1);
				}
			} catch (InterruptedException e) {

			}

			if (rand.nextInt(60) != 0) {
				continue;
			}
		}
	}

}
