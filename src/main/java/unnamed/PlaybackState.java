/*
 * Groups a track with count, index, timing and pause fields; its only constructor is private.
 */
package unnamed;

final class PlaybackState
{
	private GameEntry track;
	private int count;
	private int index;
	private long startTime;
	private long elapsed;
	private boolean paused;
	
	private PlaybackState() 
	{ 
	}
}
