/*
 * Builds a home menu with four fixed rows followed by one row per super-category. It shows the
 * selected row's title and wrapped description as animated buttons between two sliding arrows, and
 * it can swap the menu for a horizontal pager of categories. handleKey routes LEFT and RIGHT to
 * the menu or to the pager, depending on pager.isSettled(). FIRE either opens the pager, sends a
 * navigation event to the listener or reports the chosen category. The static pendingIndex,
 * pendingPage and pagerOpen fields persist across instances, so slideIn can restore the last menu
 * row or the last open pager page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Main menu screen combining a menu list with a category pager.
 */
public final class HomeScreen extends BaseScreen
		implements StatusListener, KeyHandler, ItemListener
{
	/**
	 * Only slideOut sets this to 1; after that, onItemEvent turns the menu list's event 1 into
	 * event 4 for the listener.
	 */
	private int state = 0;

	/**
	 * menuItems holds CategoryEntry super-categories for the menu rows, and contentItems holds
	 * Category objects for the pager; the constructor replaces both.
	 */
	private Vector menuItems = new Vector();
	private Vector contentItems = new Vector();

	private int selectedIndex = 0;

	private Tween leftTween;
	private Tween rightTween;

	private ImageLayer leftArrow;
	private ImageLayer rightArrow;
	
	private MenuButton titleButton;
	private MenuButton[] itemButtons = new MenuButton[0];

	/**
	 * The title sits rowHeight/2 above the screen centre and the description starts rowHeight/2
	 * below it; topOffset shifts both, and the arrows, downward.
	 */
	private int rowHeight = 140;
	private int topOffset = 20;
	private int buttonMode = 2;
	
	private Carousel pager;

	/**
	 * titles, subtitles and itemIds are parallel: index i in each describes menu position i, and
	 * selectedIndex indexes the first two.
	 */
	private Vector titles = new Vector();
	private Vector subtitles = new Vector();
	private Vector itemIds = new Vector();

	private CarouselScreen menuList;
	
	/**
	 * pendingIndex -1 means no remembered row, which slideIn treats as a cue to reopen the pager
	 * if pagerOpen is set; pendingPage keeps -1000 until a pager key stores a page id.
	 */
	private static int pendingIndex = -1;
	private static int pendingPage = -1000;
	private static boolean pagerOpen = false;

	public HomeScreen(Vector categories, Vector superCategories)
	{
		// This must be set before initMenu, which builds one row per element of it.
		menuItems = superCategories;
		
		initMenu();

		Image arrowImage = ImageEffects.loadImage("/theme/leftArrow.png");
		// Both arrows start just off screen, the left at x = -width of the image and the right at
		// x = width, so the slide tweens can move them in.
		leftArrow = new ImageLayer(arrowImage,
				0 - arrowImage.getWidth(),
				(height - arrowImage.getHeight()) / 2 + topOffset);

		arrowImage = ImageEffects.loadImage("/theme/rightArrow.png");
		rightArrow = new ImageLayer(arrowImage,
				width, (height - arrowImage.getHeight()) / 2 + topOffset);

		add(leftArrow);
		add(rightArrow);

		contentItems = categories;

		// The pager fills the bottom strip; with width 240 and height 320 it sits at y 200 and is
		// 240 by 120.
		pager = new Carousel(0, height - width / 2,
				width, width / 2, this);

		add(pager);
	}

	private void initMenu()
	{
		if (menuList == null)
		{
			menuList = new CarouselScreen(this);
			add(menuList);
			
			// Fixed rows use ids -1 to -4; handleKey and getItemIcon switch on these, and any
			// other id goes to the CategoryEntry lookup.
			addItem(
					AppStrings.getString(40),
					AppStrings.getString(60),
					-1);
			addItem(
					AppStrings.getString(42),
					AppStrings.getString(62),
					-2);
			addItem(
					AppStrings.getString(41),
					AppStrings.getString(61),
					-3);
			addItem(
					AppStrings.getString(43),
					AppStrings.getString(63),
					-4);
			
			CategoryEntry superCategory = null;
			// Super-category rows come after the four fixed rows, so element i of menuItems is at
			// menu position 4 + i.
			for (int i = 0; i < menuItems.size(); i++)
			{
				superCategory = (CategoryEntry) menuItems.elementAt(i);
				addItem(superCategory.getLabel(),
						superCategory.getDescription(),
						superCategory.getSuperId());
			}
			
		}
		else
		{
			add(menuList);
			menuList.setListener(this);
			menuList.setImageSource(this);
		}
	}

	/**
	 * Appends to all three vectors and the list in one step, which keeps their indices aligned.
	 */
	private void addItem(String title, String subTitle, int itemId)
	{
		itemIds.addElement(new Integer(itemId));
		menuList.addItem(itemId);

		titles.addElement(title);
		subtitles.addElement(subTitle);
	}

	/**
	 * Old title and description buttons are only told to fade; onItemEvent removes each one when
	 * its fade ends. The selected subtitle is split to the width minus both side margins, and the
	 * lines are stacked downward from below the centre. Example: height 320, rowHeight 140 and
	 * topOffset 20 put the first line at y 250 and the title's bottom edge at y 110.
	 */
	private void rebuildButtons()
	{
		for (int i = 0; i < itemButtons.length; i++)
		{
			itemButtons[i].animateOut(buttonMode);
		}
		
		// main content description
		String[] lines = AppStrings.splitText(
				(String) subtitles.elementAt(selectedIndex),
				width - (sideMargin << 1),
				0,
				8, 1);
		
		itemButtons = new MenuButton[lines.length];
		
		// animate text on in
		for (int i = 0; i < itemButtons.length; i++) 
		{
			itemButtons[i] = new MenuButton(
					AppStrings.renderTextImage(
							lines[i],
							width - (sideMargin << 1), 0,
							8, 1, 
							Colors.textColor),
					0, 0, false);
			
			itemButtons[i].animateIn(buttonMode);
			itemButtons[i].setListener(this);
			
			itemButtons[i].originX = (width / 2) - (itemButtons[i].getWidth() / 2);
			itemButtons[i].originY = (height / 2) + (rowHeight / 2) + topOffset 
				+ (itemButtons[i].getHeight() * i);
			
			add(itemButtons[i]);
		}
		
		if (titleButton != null) titleButton.animateOut(buttonMode);
		
		titleButton = new MenuButton(
				AppStrings.renderTextImage((String) titles.elementAt(selectedIndex),
						width, 0, 16,
						1, Colors.textColor),
						0,0,false);
		
		titleButton.originX = (width / 2) - (titleButton.getWidth() / 2);
		titleButton.originY = (height / 2) - (rowHeight / 2) - titleButton.getHeight() + topOffset;
		
		titleButton.animateIn(buttonMode);
		titleButton.setListener(this);
		
		add(titleButton);
	}

	/**
	 * The pager is filled only while it is empty, so reopening it keeps the existing pages rather
	 * than adding duplicates.
	 */
	private void loadPages(Vector items)
	{
		if (pager.getItemCount() == 0)
		{
			for (int i = 0; i < items.size(); i++)
			{
				Category category = (Category) items.elementAt(i);

				String title = category.getName();
				
				pager.addItem(category.getCategoryId(),
						null,
						AppStrings.renderTextImage(
						title,
						width,
						0,
						16,
						1,
						Colors.textColor));
			}
		}
	}

	private void slideLeftArrowIn()
	{
		leftTween = new Tween(1, 2);
		// The arrow stops 40 px from the left edge; the right arrow's target subtracts its own
		// width so that it stops 40 px from the right edge.
		leftTween.start(leftArrow.originX, leftArrow.originY,
				40, leftArrow.originY,
				slideInSpeed, 0.0f, 0.0f);

		leftArrow.animator = leftTween;
	}

	private void slideRightArrowIn()
	{
		rightTween = new Tween(1, 2);
		rightTween.start(rightArrow.originX, rightArrow.originY,
				width - 40 - rightArrow.getWidth(),
				rightArrow.originY,
				slideInSpeed, 0.0f, 0.0f);

		rightArrow.animator = rightTween;
	}
	
	private void slideLeftArrowOut()
	{
		leftTween = new Tween(1, 2);
		// The exit targets put each arrow fully off screen, matching the constructor's start
		// positions.
		leftTween.start(leftArrow.originX, leftArrow.originY,
				-leftArrow.getWidth(),
				leftArrow.originY,
				slideOutSpeed, 0.0f, 0.0f);

		leftArrow.animator = leftTween;
	}

	private void slideRightArrowOut()
	{
		rightTween = new Tween(1, 2);
		rightTween.start(rightArrow.originX, rightArrow.originY,
				width,
				rightArrow.originY,
				slideOutSpeed, 0.0f, 0.0f);

		rightArrow.animator = rightTween;
	}

	public final void slideIn()
	{
		slideRightArrowIn();
		slideLeftArrowIn();
		// This restores the remembered row; selectedIndex is then read back so that rebuildButtons
		// uses the list's actual selection.
		menuList.selectItem(pendingIndex);
		selectedIndex = menuList.getSelectedIndex();
		
		// Reopens the pager only if no menu row was remembered and the pager was open last time.
		if (pendingIndex == -1 && pagerOpen)
		{
			slideLeftArrowOut();
			slideRightArrowOut();
			
			loadPages(contentItems);
			pager.scrollTo(pendingPage);
			pagerOpen = true;
			menuList.onHide();
			setSoftKeyLabels();
		}
		else
		{
			rebuildButtons();
		}
	}

	public final void slideOut()
	{
		// From here, the list's event 1 is forwarded as event 4; see onItemEvent.
		state = 1;

		for (int i = 0; i < itemButtons.length; i++)
		{
			itemButtons[i].animateOut(buttonMode);
		}
		
		if (titleButton != null)
			titleButton.animateOut(buttonMode);

		slideLeftArrowOut();
		slideRightArrowOut();
		
		menuList.onResume();
		pager.dismiss();
		menuList.setListener(this);
	}

    public final void onShow()
    {
    	rebuildButtons();
    	slideLeftArrowIn();
    	slideRightArrowIn();
    	menuList.onShow();
    }

	public final void onHide()
	{
		if (titleButton != null)
			titleButton.animateOut(buttonMode);
		
		for (int i = 0; i < itemButtons.length; i++)
		{
			itemButtons[i].animateOut(buttonMode);
		}

		slideLeftArrowOut();
		slideRightArrowOut();
		menuList.onHide();
		pager.dismiss();

		// Clearing pagerOpen makes the next slideIn show the menu rather than the pager.
		pagerOpen = false;
	}

	public final void release()
	{
		// After release the vectors and pager are null, so the screen must not be shown or given
		// keys again.
		removeAll();

		subtitles.removeAllElements();
		subtitles = null;

		itemIds.removeAllElements();
		itemIds = null;

		titles.removeAllElements();
		titles = null;

		menuList.onDestroy();
		pager = null;
		rightArrow = null;
		leftArrow = null;
		leftTween = null;
		rightTween = null;
		listener = null;
	}

	public final void setSoftKeyLabels()
	{
		super.setSoftKeyLabels();
		
		// While the menu is showing rather than the pager, the right soft key label is replaced
		// with string 1.
		if (!pager.isSettled())
		{			
			AppController.getSoftKeyBar().setRightLabel(AppStrings.getString(1));
		}
	}

	public final boolean handleKey(int keyCode)
	{
		boolean keyWasUsed = false;
		
		int gameKey = Scene.mapKeyCode(keyCode);

		// This check runs before the switch, so a key code that also maps to a game action gets
		// both handlings.
		if (keyCode == Colors.rightSoftKey())
		{
			// When the pager is showing, the right soft key closes it and restores the menu view;
			// otherwise it sends event 20480.
			if (pager.isSettled())
			{
				rebuildButtons();
		    	slideLeftArrowIn();
		    	slideRightArrowIn();
				pager.dismiss();
				pagerOpen = false;
				menuList.onShow();
				setSoftKeyLabels();
			}
			else if (listener != null)
			{
				listener.onItemEvent(this, 20480, null, 0);
			}
			
		}

		
		switch (gameKey)
		{
			case Canvas.UP:
				if (!pager.isSettled() && (listener != null))
				{
					listener.onItemEvent(this, 16384, null, 0);
				}
				break;
			case Canvas.LEFT:
				if (pager.isSettled())
				{
					// Storing the page id lets a later slideIn or FIRE scroll back to it.
					pendingPage = pager.selectPrevious();
				}
				else
				{
					pendingIndex = menuList.selectPrevious();
					selectedIndex = menuList.getSelectedIndex();
					rebuildButtons();
				}

				keyWasUsed = true;
			break;
			case Canvas.RIGHT:
				if (pager.isSettled())
				{
					pendingPage = pager.selectNext();
				}
				else
				{
					pendingIndex = menuList.selectNext();
					selectedIndex = menuList.getSelectedIndex();
					rebuildButtons();
				}

				keyWasUsed = true;
			break;
			// In the menu, the selected row's id picks the action: -1 opens the pager, or shows
			// prompt 81 if there are no categories. -2 and -3 send 4097 with 5 or 4 when
			// NetworkWorker is idle, and event 5 otherwise. -4 sends 4097 with 16. A
			// super-category id of 0 or more sends 57344 with that id, then 4097 with 7.
			case Canvas.FIRE:
				if (!pager.isSettled())
				{
					if			(menuList.getSelectedItemId() == -1)
					{
						if (contentItems.size() > 0)
						{
							titleButton.animateOut(2);
							
							for (int i = 0; i < itemButtons.length; i++)
							{
								itemButtons[i].animateOut(buttonMode);
							}
							
							slideLeftArrowOut();
							slideRightArrowOut();
							
							loadPages(contentItems);
							pager.scrollTo(pendingPage);
							pagerOpen = true;
							menuList.onHide();
							setSoftKeyLabels();
						}
						else
						{
							AppController.getDialogs().showPrompt(null, AppStrings.getString(81),
									null, 0, 0, this);
						}
					}
					else if	(menuList.getSelectedItemId() == -2)
					{
						if (NetworkWorker.isIdle())
						{
							if (listener != null)
							{
								listener.onItemEvent(this,
										4097,
										null,
										5);
							}
						}
						else
						{
							if (listener != null)
							{
								listener.onItemEvent(this,
										5,
										null,
										5);
							}
						}
					}
					else if	(menuList.getSelectedItemId() == -3)
					{
						if (NetworkWorker.isIdle())
						{
							if (listener != null)
							{
								listener.onItemEvent(
										this,
										4097,
										null,
										4);
							}
						}
						else
						{
							if (listener != null)
							{
								listener.onItemEvent(
										this,
										5,
										null,
										5);
							}
						}
					}
					else if	(menuList.getSelectedItemId() == -4)
					{
						if (listener != null)
						{
							listener.onItemEvent(this,
								4097,
								null,
								16);
						}

					}
					else if	(menuList.getSelectedItemId() >= 0)
					{
						if (listener != null)
						{
							listener.onItemEvent(this,
									57344,
									null,
									menuList.getSelectedItemId());
							
							listener.onItemEvent(this,
									4097,
									null,
									7);
						}

					}
				}
				else if ((pager.getState() != 0) &&
						(listener != null))
				{
					pendingPage = pager.getSelectedId();
					listener.onItemEvent(this,
							49152, null,
							pager.getSelectedId());
					listener.onItemEvent(this, 4097, null,
							2);
				}

				keyWasUsed = true;
			break;
		}
		
		return keyWasUsed;
	}

	public final boolean handleKeyRelease(int keyCode)
	{	
		return false;
	}

	public final boolean handleKeyRepeat(int keyCode)
	{
		return false;
	}

	public final void onItemEvent(Widget c, int event, Object data, int index)
	{
		// The state check limits forwarding to after slideOut; any MenuButton's event 1 marks its
		// fade-out end.
		if ((c == menuList) && (event == 1) &&
				(state == 1))
		{
			if (listener != null)
			{
				listener.onItemEvent(this, 4, null, 0);
			}
		}
		else if ((c instanceof MenuButton) && (event == 1))
		{
			removeFadedButton(c);
		}
	}

	/**
	 * Drops a MenuButton that reported the end of its fade-out, if it is still a child.
	 */
	private void removeFadedButton(Widget c)
	{
		if (children.indexOf(c) != -1) remove(c);
	}

	public final void onStatusChanged(int action, int choice, Object data)
	{
		// Only action 0 is handled; choice 0 sends 4097 and any other choice shows an error
		// prompt.
		if (action == 0)
		{
			if (choice == 0)
			{
				if (listener != null)
				{
					listener.onItemEvent(
							this, 4097, null,
							5);
				}
			}
			else // show error message
			{
				AppController.getDialogs().showPrompt(null, AppStrings.getString(92),
						null, 1, 1,
						null);
			}
		}
	}

	/**
	 * Downloaded theme entries are checked first, on every call, so a downloaded icon overrides
	 * the bundled one for the same id. Fixed-row ids then fall back to bundled images, and other
	 * ids to the matching super-category image; null is returned if nothing matches.
	 */
	public final Image getItemIcon(int id)
	{

		Vector menuEntries = new Vector();

		ThemeEntry catalog = RecordStores.loadTheme();
		
		if (catalog != null)
		{
			menuEntries = catalog.loadEntries();
		}
		
		if (!menuEntries.isEmpty())
		{

			
			MenuEntry menuEntry = null;
			
			for (int i = 0; i < menuEntries.size(); i++)
			{
				menuEntry   = (MenuEntry) menuEntries.elementAt(i);
				
				System.out.println("Menu Item id downloaded" + (menuEntry.getId()) );
				
				if (id == menuEntry.getId())
				{
					return menuEntry.getIcon();
				}
			}
		}
		
		
		Image icon = null;
		
		switch (id)
		{
			case -4:
				icon =  ImageEffects.loadImage("/buttons/myEa.png");
				break;
			
			case -2:
				icon =  ImageEffects.loadImage("/buttons/update.png");
				break;
			
			case -1:
				icon =  ImageEffects.loadImage("/buttons/games.png");
				break;
				
			case -3:
				icon =  ImageEffects.loadImage("/buttons/news.png");
				break;	
				
			default:
				CategoryEntry superCategory = null;
				for (int i = 0; i < menuItems.size(); i++)
				{
					superCategory = (CategoryEntry) menuItems.elementAt(i);
				if (superCategory.getSuperId() == id)
					return superCategory.getImage();
				}
				
				break;
		}
		
		return icon;
	}


	/**
	 * Linear search by category id; returns null when no category matches.
	 */
	public final Image getContentImage(int id)
	{
		Category category;

		for (int i = 0; i < contentItems.size(); i++)
		{
			category = (Category) contentItems.elementAt(i);
			if (category.getCategoryId() == id)
				return category.getImage();
		}

		return null;
	}
}
