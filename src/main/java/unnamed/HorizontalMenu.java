/*
 * A horizontal menu of image items. Left and Right move the selection and wrap at both ends, and
 * Fire reports the selected item and its action to the listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class HorizontalMenu extends ClippedPanel implements KeyHandler
{
    private Vector items;
    private int selectedIndex;
    private Image itemImage;
    private Image selectedItemImage;
    /**
     * Number of equal-width slots the menu width is divided into when two or more items are laid
     * out.
     */
    private int slotCount;
    
    public HorizontalMenu(int x, int y, int width, int height, Image itemImage, Image selectedItemImage)
    {
        super(1, false, x, y, width, height);
        items = new Vector();
        selectedIndex = 0;
        slotCount = 2;
        this.itemImage = itemImage;
        this.selectedItemImage = selectedItemImage;
    }

    /**
     * The first item is selected and centred. Each later add re-lays out every item, centring item
     * i in slot i: with width 240, two slots and 60-wide items, they sit at 30 and 150, and a
     * third would start at 270, past the width.
     */
    public final void addItem(String id, int action)
    {
        MenuItem item = new MenuItem(id, 0, 0, itemImage.getWidth(), itemImage, selectedItemImage, action);
        items.addElement(item);
        add(item);
        if (items.size() == 1)
        {
            item.selected = true;
        }
        if (items.size() == 1)
        {
            item.originX = width / 2 - item.getWidth() / 2;
        }
        else
        {
            for (int i = 0; i < items.size(); i++)
            {
                item = (MenuItem) items.elementAt(i);
                item.originX = width / slotCount * i + width / slotCount / 2 - item.getWidth() / 2;
            }
        }
    }

    /**
     * At least one item must be added before keys arrive, since every handled key indexes the
     * items. Fire sends event code 2 with the selected item and its action, and each of the three
     * handled keys returns true.
     */
    public final boolean handleKey(int keyCode)
    {
        boolean retValue = false;
        keyCode = Scene.mapKeyCode(keyCode);
        switch (keyCode)
        {
        case Canvas.FIRE:
            retValue = true;
            if (listener != null)
            {
                listener.onItemEvent(this, 2, items.elementAt(selectedIndex),
                    ((MenuItem) items.elementAt(selectedIndex)).getAction());
            }
            break;
        case Canvas.RIGHT:
            retValue = true;
            ((MenuItem) items.elementAt(selectedIndex)).selected = false;
            // The modulo wraps Right from the last item back to the first.
            selectedIndex++;
            selectedIndex %= items.size();
            ((MenuItem) items.elementAt(selectedIndex)).selected = true;
            break;
        case Canvas.LEFT:
            retValue = true;
            ((MenuItem) items.elementAt(selectedIndex)).selected = false;
            selectedIndex--;
            if (selectedIndex < 0)
            {
                selectedIndex = items.size() - 1;
            }
            ((MenuItem) items.elementAt(selectedIndex)).selected = true;
            break;
        }
        return retValue;
    }

    /**
     * Release and repeat events are never consumed.
     */
    public final boolean handleKeyRelease(int keyCode)
    {
        return false;
    }

    public final boolean handleKeyRepeat(int keyCode)
    {
        return false;
    }
}
