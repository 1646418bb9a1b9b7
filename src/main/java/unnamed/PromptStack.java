/*
 * Stacks PromptScreen dialogs in a panel docked to the bottom of the screen, with the prompt at
 * currentIndex receiving all key input. showPrompt starts the transition on every existing child,
 * adds the new prompt at the panel's bottom edge and makes it current; dismissTop starts the
 * current prompt's transition and lays out the one beneath. A child is removed only when it sends
 * event 0, and currentIndex is adjusted then; once the index is -1 the shared images are dropped
 * and reloaded by the next prompt. The listener gets event 0 when the last prompt is dismissed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PromptStack extends ClippedPanel implements KeyHandler, ItemListener {

	private Image promptLogo, promptBackground;
	private boolean dialogOpen = false;
	private int currentIndex = -1;

	public PromptStack() {
		// The panel starts at the screen's bottom edge with height 0; the first showPrompt gives
		// it a real size.
		super(1, false, 0, AppHost.getScreenHeight(), AppHost.getScreenWidth(), 0);
	}

	public final synchronized PromptScreen showPrompt(String title, String dialogText, Object contentSource, int variant, int actionBase, StatusListener dismissListener) {

		if (promptLogo == null) {
			promptLogo = ImageEffects.loadImage("/theme/promptLogo.png");
			promptBackground = ImageEffects.loadImage("/theme/prompt.png");

			// Height becomes the background image's height and the panel moves up so its bottom
			// meets the screen's: a 320 px screen and 100 px image give originY 220.
			setSize(width, promptBackground.getHeight());
			originY = AppHost.getScreenHeight() - height;
		}

		for (int i = 0; i < getChildCount(); i++) {
			((PromptScreen) getChild(i)).startTransition();
		}

		PromptScreen nextPrompt;

		nextPrompt = new PromptScreen(title, contentSource,
				dialogText, promptLogo, promptBackground, variant, actionBase, dismissListener);
		// In panel coordinates this is the bottom edge, just outside the panel's area.
		nextPrompt.originY = this.height;
		add(nextPrompt);

		nextPrompt.initLayout();
		nextPrompt.setListener(this);

		dialogOpen = true;
		// Earlier prompts are still sliding out below it, so the new one is the last child.
		currentIndex = getChildCount() - 1;

		return nextPrompt;
	}

	public final boolean dismissTop() {
		// With no current prompt nothing changes and no listener is told.
		if (currentIndex < 0) {
			return false;
		}

		// hide current dialog
		((PromptScreen) getChild(currentIndex)).startTransition();
		currentIndex--;

		// show previous dialog
		if (currentIndex >= 0) {
			((PromptScreen) getChild(currentIndex)).initLayout();
			// True means a prompt is still open after the dismissal.
			return true;
		} else {
			dialogOpen = false;

			if (listener != null) {
				listener.onItemEvent(this, 0, null, 0);
			}

			return false;
		}
	}

	public final boolean isDialogOpen() {
		return dialogOpen;
	}

	public final boolean handleKey(int inputCode) {
		((PromptScreen) getChild(currentIndex)).handleKey(inputCode);

		// Always false, whatever the current prompt did with the key.
		return false;
	}

	public final boolean handleKeyRelease(int inputCode) {
		((PromptScreen) getChild(currentIndex)).handleKeyRelease(inputCode);

		return false;
	}

	public final boolean handleKeyRepeat(int inputCode) {
		((PromptScreen) getChild(currentIndex)).handleKeyRepeat(inputCode);

		return false;
	}

	public final void onItemEvent(Widget item, int event, Object data, int flags) {
		if (item instanceof PromptScreen) {
			if (event == 0) {
				// A closed prompt below the top one shifts the top one down as it leaves.
				if (children.indexOf(item) < currentIndex) {
					// Example: children A, B, C with currentIndex 2; when A closes, C moves to
					// index 1 and currentIndex becomes 1.
					currentIndex--;
				}
				remove(item);
				//if the dialog is completely closed then ditch images and free up memory
				if (currentIndex == -1) {
					promptBackground = null;
					promptLogo = null;
				}
			}
		}
	}
}
