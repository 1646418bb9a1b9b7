package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The single full-screen canvas. Each frame the current scene paints into the offscreen buffer,
 * which paint then copies to the screen; keys go to the scene's handler, pointer events to the
 * scene, and a size change to the scene's navigator. Scenes paint (and so animate) on the frame
 * loop's thread, so events take the same lock as a frame, one after the other as MIDP delivers
 * them.
 */
final class MainCanvas extends Canvas {
	private final MIDlet midlet;
	private Scene scene;
	private final Object lock = new Object();
	Image buffer;
	Graphics bufferGraphics;

	MainCanvas(MIDlet midlet, int unusedA, int unusedB) {
		this.midlet = midlet;
		setFullScreenMode(true);
		createBuffer(getWidth(), getHeight());
	}

	private void createBuffer(int w, int h) {
		buffer = Image.createImage(w, h);
		bufferGraphics = buffer.getGraphics();
	}

	static Scene getScreen(MainCanvas c) {
		return c.scene;
	}

	static void setScreen(MainCanvas c, Scene scene) {
		c.scene = scene;
	}

	static void makeCurrent(MainCanvas c) {
		Display display = Display.getDisplay(c.midlet);
		if (display.getCurrent() != c) {
			display.setCurrent(c);
		}
	}

	static void refresh(MainCanvas c) {
		synchronized (c.lock) {
			Scene s = c.scene;
			if (s != null) {
				s.paint(c.bufferGraphics);
			}
		}
		c.repaint();
		c.serviceRepaints();
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			KeyHandler h = handler();
			if (h != null) {
				h.handleKey(keyCode);
			}
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (lock) {
			KeyHandler h = handler();
			if (h != null) {
				h.handleKeyRelease(keyCode);
			}
		}
	}

	protected void keyRepeated(int keyCode) {
		synchronized (lock) {
			KeyHandler h = handler();
			if (h != null) {
				h.handleKeyRepeat(keyCode);
			}
		}
	}

	private KeyHandler handler() {
		Scene s = scene;
		return s == null ? null : s.getHandler();
	}

	protected void pointerPressed(int x, int y) {
		synchronized (lock) {
			if (scene != null) {
				scene.pointerPressed(x, y);
			}
		}
	}

	protected void pointerDragged(int x, int y) {
		synchronized (lock) {
			if (scene != null) {
				scene.pointerDragged(x, y);
			}
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (lock) {
			if (scene != null) {
				scene.pointerReleased(x, y);
			}
		}
	}

	protected void sizeChanged(int w, int h) {
		synchronized (lock) {
			createBuffer(w, h);
			Scene s = scene;
			if (s != null && s.getNavigator() != null) {
				s.getNavigator().onResize();
			}
		}
	}
}
