/*
 * Shows a game entry's name, image and description in a scrollable list over a tiled background.
 * The screen slides between x = width and x = 0. onTransitionComplete reports event 3 when the
 * slide ends at x 0 and event 4 otherwise. The right soft key sends 53248, and all other keys go
 * to the list. Theme.background is shared: it is created on first need and cleared by release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleBar extends BaseScreen implements TransitionListener
{
	private Image image;
	private Tween slide;
	
	private int clipX, clipY, clipWidth, clipHeight;

	private ScrollableList textList;
	
	/**
	 * Matches the list's height and is used as the clip height when painting.
	 */
	private int contentHeight = height - menuTop - bottomMargin;
	
	public TitleBar(GameEntry data)
	{
		
		if (Theme.background == null)
		{
			Theme.background = ImageEffects.createFilledImage(width, 40, Colors.fillType, 0x00000000);
		}
		image = Theme.background;

		textList = new ScrollableList(sideMargin,
				menuTop,
				width - (sideMargin << 1),
				height - menuTop - bottomMargin);
		
		textList.addLabel(15);
		textList.addImage(
				AppStrings.renderTextImage(
						data.getName(),
						textList.getInnerWidth(), 0, 8,
						1, Colors.textColor));
		
		
		textList.addLabel(10);
		textList.addImage(data.getImage());

		textList.addLabel(10);
		
		textList.addImage(AppStrings.renderTextImage(
				data.getDescription(),
				textList.getInnerWidth(), 0, 8,
				0, Colors.textColor));
		
		textList.addLabel(15);
		
		add(textList);

		// The screen starts just past the right edge, so slideIn moves it into view.
		originX = width;
	}
	
	/**
	 * Clip values are saved in fields and restored afterwards so that the narrowed clip does not
	 * leak to later painters.
	 */
	protected final void paintContent(Graphics g) 
	{
		// cache the current clip state so that we don't
		// interfere with other painters
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		
		// draw content
		g.clipRect(sideMargin, menuTop, width - (sideMargin << 1), contentHeight);
		Theme.tileVertically(image, g, height, 0, 0);
		
		paintChildren(g);
		
		// restore previous clip state
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
	
	public final void slideIn()
	{
		slide = new Tween(1, 2);
		slide.start(this.originX, this.originY,
						0, this.originY,
						slideInSpeed, 0.0f, 0.0f);
		
		this.animator = slide;
		slide.setListener(this);
	}
	
	public final void slideOut()
	{
		slide = new Tween(1, 2);
		slide.start(this.originX, this.originY,
					width, this.originY,
					slideOutSpeed, 0.0f, 0.0f);
		
		this.animator = slide;
		slide.setListener(this);
	}
	
	public final void onShow()
	{
	}

	public final void onHide() 
	{
		// nothing to do
	}
	
	public final boolean handleKey(int keyCode) 
	{		
		if  (keyCode == Colors.rightSoftKey())
		{
			if (listener != null)
			{
				listener.onItemEvent(this, 53248, null, 0);
			}
			
			return true;
		}
		else
		{
			return textList.handleKey(keyCode);
		}
	}
	
	public final boolean handleKeyRelease(int keyCode) 
	{
		return false;
	}
	
	public final boolean handleKeyRepeat(int keyCode)
	{
		return false;
	}
	
	public final void release()
	{		
		removeAll();
		slide = null;
		Theme.background = null;
	}

	public final void onTransitionComplete(Tween tween)
	{
		if (tween == slide)
		{
			if (this.originX == 0)
			{
				if (listener != null)
				{
					listener.onItemEvent(
							this,
							3,
							null, 0);
				}
			}
			else
			{
				if (listener != null)
				{
					listener.onItemEvent(
							this,
							4, null, 0);
				}
			}
		}
	}
}
