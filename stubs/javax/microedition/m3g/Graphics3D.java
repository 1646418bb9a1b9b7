/*
 * Stand-in for JSR-184 (javax.microedition.m3g), the 3D renderer that MicroEmulator lacks: only
 * the members CarouselScreen calls. It renders nothing; it only lets CarouselScreen run.
 */
package javax.microedition.m3g;

public class Graphics3D {
	private static Graphics3D instance;

	public static Graphics3D getInstance() {
		if (instance == null) {
			instance = new Graphics3D();
		}
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
	}

	public void clear(Background background) {
	}

	public void setCamera(Camera camera, Transform transform) {
	}

	public void render(Node node, Transform transform) {
	}

	public void releaseTarget() {
	}
}
