/*
 * Shows an image that fades in or out by opacity, driven by a Tween whose x value runs from the
 * current progress to 100 or to 0. animateIn or animateOut starts the tween, shouldRepaint
 * advances it each frame and copies its x into progress, and paintContent draws an
 * opacity-adjusted copy while a fade state is active. When the tween reports 4098 the state
 * settles and the listener is told 0 after a fade-in, 1 after a fade-out, 3 when state 5 ends and
 * 2 when state 6 ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuButton extends Widget {
	// state: 0 hidden, 1 shown, 2 fading in, 3 fading out, 4 shown faded, 5 fading to 4, 6 fading to 1
	private int state, lastValue, progress;
	private Tween lastAnim;
	private Image img, scaledImg;
	private BitmapFont f;

	public MenuButton(Image img, int x, int y, boolean b) {
		super(1, false, x, y, 0, 0);
		state = 0;
		progress = 0;
		f = null;
		lastValue = -1;
		this.img = img;

		setSize(this.img.getWidth(), this.img.getHeight());
	}

	public final void animateIn(int duration) {
		if (img == null) {
			img = ImageEffects.loadImage(null);
			setSize(img.getWidth(), img.getHeight());
		}
		// Already at 100, the full image is shown at once with no tween and no listener event.
		if (progress >= (100)) {
			state = 1;

			return;
		}

		state = 2;
		Tween tmpAnim;

		lastAnim = tmpAnim = (Tween) new Tween(1, 2);

		((Tween) tmpAnim).start(progress, 0, 100, 0, (int) duration, 0, 0);
		tmpAnim.pauseFor(2, 0);
	}

	public final void animateOut(int duration) {
		// At 0 or below the button is hidden at once, again with no event.
		if (progress <= 0) {
			state = 0;

			return;
		}

		state = 3;
		Tween tmpAnim;

		lastAnim = tmpAnim = (Tween) new Tween(1, 2);

		((Tween) tmpAnim).start(progress, 0, 0, 0, (int) duration, 0, 0);
		tmpAnim.pauseFor(2, 0);
	}

	protected final void paintContent(Graphics g) {
		if (state == 1) {
			g.drawImage(img, 0, 0, (Graphics.LEFT | Graphics.TOP));
		} else if (state == 4) {
			g.drawImage(scaledImg, 0, 0, (Graphics.LEFT | Graphics.TOP));
		} else if (state == 2 || state == 3
				|| state == 5 || state == 6) {
			// At progress 0 nothing is drawn and scaledImg keeps its previous copy.
			if (progress > 0) {
				scaledImg = ImageEffects.applyOpacity(img, progress, false);
				g.drawImage(scaledImg, 0, 0, (Graphics.LEFT | Graphics.TOP));
			}
		}
	}

	protected final boolean shouldRepaint() {
		boolean result;

		if (lastAnim != null) {
			lastAnim.advance();
			progress = lastAnim.getCurX();

			// 4098 marks the tween as finished; after this lastAnim is null, so later calls return
			// false until a new animation starts.
			if (lastAnim.getProgress() == 4098) {
				lastAnim = null; // we're done

				if (state == 2) {
					scaledImg = null;
					state = 1;

					if (listener != null) {
						listener.onItemEvent(this, 0, null, 0);
					}
				} else if (state == 3) {
					scaledImg = null;
					state = 0;

					if (listener != null) {
						listener.onItemEvent(this, 1, null, 0);
					}
				} else if (state == 5) {
					// State 5 keeps scaledImg, because state 4 draws that last faded copy.
					state = 4;

					if (listener != null) {
						listener.onItemEvent(this, 3, null, 0);
					}
				} else if (state == 6) {
					scaledImg = null;
					state = 1;

					if (listener != null) {
						listener.onItemEvent(this, 2, null, 0);
					}
				}
			}

			result = true;
		} else {
			result = false;
		}

		return result;
	}
}
