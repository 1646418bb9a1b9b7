package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Shared text colour, panel fill and soft-key codes.
 */
public final class Colors {
	/** The alpha byte is 0: AppStrings adds it when rendering. */
	public static int textColor = 0xFFFFFF;
	/** Opacity (0..100) of the filled panels behind titles and lists. */
	public static byte fillType = 60;
	private static int leftKey = -6;
	private static int rightKey = -7;
	/** 1 where the MIDlet must exit for a platform request to run; none is detected. */
	private static int platform = 0;

	/**
	 * Motorola handsets (Platform code 4103) send -21/-22 for the soft keys, the others -6/-7.
	 */
	public static void setup(MIDlet midlet) {
		if (Platform.detectPlatform() == 4103) {
			leftKey = -21;
			rightKey = -22;
		}
	}

	public static int leftSoftKey() {
		return leftKey;
	}

	public static int rightSoftKey() {
		return rightKey;
	}

	public static int getPlatform() {
		return platform;
	}
}
