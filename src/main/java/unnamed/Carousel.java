/*
 * Shows menu items on an arc that scrolls sideways, and runs a small state machine from
 * paintContent. addItem fills two parallel lists, items (ButtonItem) and sprites (MenuButton), in
 * the same order, so one index picks both. scrollTo chooses an item and starts the intro Tween
 * (state 0). Each paintContent call advances the active Tween and lays out the visible items along
 * the arc; when the intro ends it moves to focused (1) and notifies the listener. selectNext and
 * selectPrevious start a scroll Tween (state 3), and dismiss plays an outro (state 4) that ends in
 * released (2).
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Carousel extends ClippedPanel
{
    private int selectedId = 0;

    // 0 acquire, 1 focused, 2 released, 3 scrolling, 4 release
    private int state = 2;
    /**
     * Horizontal scroll offset; when settled it equals -itemSpacing * selectedIndex, e.g. -52 for
     * index 2 at spacing 26.
     */
    private int scrollX = 0;
    /**
     * Offset between neighbouring items, fed as the last argument of ImageEffects.rotatePoint when
     * placing them on the arc.
     */
    private int itemSpacing = 26;
    private int selectedIndex = 0;

    /**
     * Distance of the arc's reference point above the origin, set in scrollTo to min(width,
     * height) + topMargin, e.g. a 240x320 panel gives 240 + 70 = 310.
     */
    private int baseY = 0;
    private int topMargin = 70;

    private Tween scrollAnim, transition;
    private Vector items = new Vector();
    private ObjectList sprites = new ObjectList();
    /**
     * Reused output of rotatePoint: index 0 is read as the rotated x, index 1 as the rotated y.
     */
    private int[] position = new int[2];

    private ButtonItem currentItem;
    private HomeScreen host;
    /**
     * One flag per item; paintContent sets all to true, then clears the flag of each item it lays
     * out in the current frame.
     */
    private boolean[] drawn;

    /**
     * focusState is passed to every sprite animateIn/animateOut call, and duration is the length
     * given to every Tween.
     */
    private int focusState = 2, duration = 7;
    /**
     * Blend percentage for intro and outro: at 0 items are drawn at their arc position, at 100 at
     * y = height.
     */
    private int progress = 100;

    public Carousel(int x, int y, int width, int height, HomeScreen screen)
    {
        super(1, false, x, y, width, height);

        this.drawn = new boolean[0];
        this.host = screen;
    }

    public final void addItem(int id, Image image, Image glow)
    {
        // Both the item and its sprite use the glow image; the sprite starts centred horizontally,
        // just above the top edge.
        Widget item = new ButtonItem(this, null, id, glow);
        MenuButton sprite = new MenuButton(
            glow,
            this.width / 2 - glow.getWidth() / 2, -glow.getHeight(),
            false);

        item.originY = this.height;

        this.items.addElement(item);
        this.sprites.add(sprite);
        this.add(sprite);
        // Recomputed after each add so selectedId matches the item at the current selectedIndex.
        this.selectedId = ButtonItem.getIndex((ButtonItem)this.items.elementAt(this.selectedIndex));

        // Resized to the new item count; earlier flags are dropped.
        this.drawn = new boolean[this.items.size()];
    }

    private void selectById(int id)
    {
        for (int i = 0; i < this.items.size(); i++)
        {
            if (id == ButtonItem.getIndex((ButtonItem)this.items.elementAt(i)))
            {
                this.selectedIndex = i;
                return;
            }
        }

        // An unknown id falls back to the first item instead of failing.
        this.selectedIndex = 0;
    }

    public final int getSelectedId()
    {
        // Throws when no items were added, since elementAt is read without a size check.
        final ButtonItem button = (ButtonItem)this.items.elementAt(this.selectedIndex);
        return ButtonItem.getIndex(button);
    }

    /**
     * Selects the item with the given id and starts the intro transition.
     */
    public final void scrollTo(int id)
    {
        if (this.sprites.size() == 0) return;

        this.selectById(id);

        // position items before / after target so next/previous anims work
        this.baseY = Math.min(this.width, this.height);
        this.baseY += this.topMargin;

        this.currentItem = (ButtonItem)this.items.elementAt(this.selectedIndex);
        this.currentItem.getImage();

        this.currentItem.originX = (this.width / 2 - this.currentItem.getWidth() / 2);
        this.currentItem.originY = this.height;

        this.position = new int[2];
        for (int i = -2; i <= 2; i++)
        {
            if (i == 0) continue;

            int index = i + this.selectedIndex;
            // Java's % keeps the sign of the dividend, so negative neighbours are wrapped by
            // adding the size: with 3 items and selectedIndex 0, i = -2 gives -2 % 3 = -2, then 1.
            index %= this.items.size();
            if (index < 0) index = this.items.size() + index;
            this.currentItem = (ButtonItem)this.items.elementAt(index);
            this.currentItem.getImage();
            // Gives the two items on each side of the selection origins at offset i * itemSpacing
            // along the arc, centred on the panel; the selected item keeps the centred origin set
            // above.
            ImageEffects.rotatePoint(new int[] { 0, -this.baseY }, this.position, 1.0F, 1.0F, i * this.itemSpacing);
            this.currentItem.originX = (this.position[0] - this.currentItem.getWidth() / 2) + this.width / 2;
            this.currentItem.originY = this.height;
        }

        ((MenuButton)this.sprites.get(this.selectedIndex)).animateIn(this.focusState);

        this.state = 0;

        this.transition = new Tween(1, 2);
        this.transition.start(0, this.progress, 0, 0, this.duration, 0.0F, 0.0F);

        this.scrollX = this.itemSpacing * -this.selectedIndex;
    }

    public final void dismiss()
    {
        if ((this.state != 4) &&
            (this.state != 2))
        {
            // With no sprites there is nothing to animate, so the state stays as it was.
            if (this.sprites.size() == 0) return;
            ((MenuButton)this.sprites.get(this.selectedIndex)).animateOut(this.focusState);

            this.state = 4;

            this.transition = new Tween(1, 2);
            this.transition.start(0, this.progress, 0, 100, this.duration, 0.0F, 0.0F);
        }
    }

    public final int selectNext()
    {
        this.state = 3;
        ((MenuButton)this.sprites.get(this.selectedIndex)).animateOut(this.focusState);

        if (this.selectedIndex < this.items.size() - 1) this.selectedIndex += 1;
        else
        {
            this.selectedIndex = 0;
            // Wrapping from last to first shifts scrollX by one full lap so the scroll still moves
            // one step forward: 3 items at spacing 26, index 2 (scrollX -52) becomes index 0 with
            // scrollX 26, animated to 0.
            this.scrollX += this.items.size() * this.itemSpacing;
        }

        ((MenuButton)this.sprites.get(this.selectedIndex)).animateIn(this.focusState);

        this.scrollAnim = new Tween(1, 2);
        // Animates scrollX from its current value to the new item's settled offset; paintContent
        // reads it back with getCurX.
        this.scrollAnim.start(this.scrollX, 0, this.itemSpacing * -this.selectedIndex, 0, this.duration, 0.0F, 0.0F);

        this.selectedId = ButtonItem.getIndex((ButtonItem)this.items.elementAt(this.selectedIndex));
        return this.selectedId;
    }

    public final int selectPrevious()
    {
        this.state = 3;
        ((MenuButton)this.sprites.get(this.selectedIndex)).animateOut(this.focusState);

        if (this.selectedIndex > 0) this.selectedIndex -= 1;
        else
        {
            this.selectedIndex = this.items.size() - 1;
            // Mirror of the forward wrap: with 3 items, index 0 (scrollX 0) becomes index 2 with
            // scrollX -78, animated to -52.
            this.scrollX -= this.items.size() * this.itemSpacing;
        }

        ((MenuButton)this.sprites.get(this.selectedIndex)).animateIn(this.focusState);

        this.scrollAnim = new Tween(1, 2);
        this.scrollAnim.start(this.scrollX, 0, this.itemSpacing * -this.selectedIndex, 0, this.duration, 0.0F, 0.0F);

        this.selectedId = ButtonItem.getIndex((ButtonItem)this.items.elementAt(this.selectedIndex));
        return this.selectedId;
    }

    protected final void paintContent(Graphics g)
    {
        // A released carousel draws nothing, neither items nor sprites.
        if (this.state == 2) return;
        for (int i = 0; i < this.drawn.length; i++) this.drawn[i] = true;

        if ((this.state == 0) || (this.state == 4))
        {
            if (this.transition != null)
            {
                this.transition.advance();
                this.progress = this.transition.getCurY();

                int first = -2 * this.itemSpacing;
                int last = 2 * this.itemSpacing;
                // First visible slot sits at offset -2 * itemSpacing; integer division truncates
                // toward zero, so at spacing 26 and scrollX -26 this gives i = -1 and x = -52, and
                // the loop lays out x = -52, -26, 0, 26, 52.
                int i = (-this.scrollX + first) / this.itemSpacing;
                int x = this.scrollX + i * this.itemSpacing;
                // Maps the slot number onto an item index, wrapping negatives: i = -1 with 3 items
                // becomes 2.
                i %= this.items.size();
                if (i < 0) i = this.items.size() + i;

                while (x <= last)
                {
                    this.drawn[i] = false;
                    this.currentItem = (ButtonItem)this.items.elementAt(i);

                    Image img = this.currentItem.getImage();

                    ImageEffects.rotatePoint(new int[] { 0, -this.baseY }, this.position, 1.0F, 1.0F, x);
                    int y = this.position[1] + this.height + this.topMargin;
                    // Blends between the arc y and the panel height by progress percent, e.g. y
                    // 100, height 320, progress 50 draws at 100 + 220 * 50 / 100 = 210.
                    if (img != null) g.drawImage(img, this.position[0] - this.currentItem.getWidth() / 2 + this.width / 2, y + (this.height - y) * this.progress / 100, Graphics.TOP | Graphics.LEFT);

                    this.currentItem.originX = (this.position[0] - this.currentItem.getWidth() / 2) + this.width / 2;
                    this.currentItem.originY = (this.position[1] + this.height + this.topMargin);

                    i += 1;
                    i %= this.items.size();

                    x += this.itemSpacing;
                }

                // When the transition reports 4098, the same value the scroll branch waits for,
                // the intro ends in focused with event 0 and the outro ends in released with event
                // 1.
                if (this.transition.getProgress() == 4098)
                {
                    if (this.state == 0)
                    {
                        this.state = 1;

                        if (this.listener != null)
                            this.listener.onItemEvent(this, 0,
                                                      null, 0);
                    }
                    else
                    if (this.state == 4)
                    {
                        this.state = 2;

                        if (this.listener != null)
                            this.listener.onItemEvent(this, 1,
                                                      null, 0);
                    }

                    this.transition = null;
                }
            }

            // Sprites are painted after the items, so they appear on top.
            this.paintList(g, this.sprites);
        }
        else
        if (this.state == 3)
        {
            if (this.scrollAnim != null)
            {
                this.scrollAnim.advance();
                // scrollX follows the animation frame by frame; the layout loop below matches the
                // transition branch but without the progress blend.
                this.scrollX = this.scrollAnim.getCurX();

                int first = -2 * this.itemSpacing;
                int last = 2 * this.itemSpacing;
                int i = (-this.scrollX + first) / this.itemSpacing;
                int x = this.scrollX + i * this.itemSpacing;
                i %= this.items.size();
                if (i < 0) i = this.items.size() + i;

                while (x <= last)
                {
                    this.drawn[i] = false;
                    this.currentItem = (ButtonItem)this.items.elementAt(i);

                    Image image = this.currentItem.getImage();

                    ImageEffects.rotatePoint(new int[] { 0, -this.baseY }, this.position, 1.0F, 1.0F, x);
                    if (image != null) g.drawImage(image, this.position[0] - this.currentItem.getWidth() / 2 + this.width / 2, this.position[1] + this.height + this.topMargin, Graphics.TOP | Graphics.LEFT);

                    this.currentItem.originX = (this.position[0] - this.currentItem.getWidth() / 2) + this.width / 2;
                    this.currentItem.originY = (this.position[1] + this.height + this.topMargin);

                    i += 1;
                    i %= this.items.size();

                    x += this.itemSpacing;
                }

                if (this.scrollAnim.getProgress() == 4098)
                {
                    this.scrollAnim = null;
                    // When the scroll ends the carousel goes back to focused without notifying the
                    // listener.
                    this.state = 1;
                }
            }

            this.paintList(g, this.sprites);
        }
        else
        if (this.state == 1)
        {
            int first = -2 * this.itemSpacing;
            int last = 2 * this.itemSpacing;
            int i = (-this.scrollX + first) / this.itemSpacing;
            int x = this.scrollX + i * this.itemSpacing;
            i %= this.items.size();
            if (i < 0) i = this.items.size() + i;

            while (x <= last)
            {
                this.drawn[i] = false;
                this.currentItem = (ButtonItem)this.items.elementAt(i);

                Image img = this.currentItem.getImage();

                ImageEffects.rotatePoint(new int[] { 0, -this.baseY }, this.position, 1.0F, 1.0F, x);
                if (img != null) g.drawImage(img, this.position[0] - this.currentItem.getWidth() / 2 + this.width / 2, this.position[1] + this.height + this.topMargin, Graphics.TOP | Graphics.LEFT);

                this.currentItem.originX = (this.position[0] - this.currentItem.getWidth() / 2) + this.width / 2;
                this.currentItem.originY = (this.position[1] + this.height + this.topMargin);

                i += 1;
                i %= this.items.size();

                x += this.itemSpacing;
            }

            this.paintList(g, this.sprites);
        }
    }

    public final int getState() { return this.state; }
    /**
     * True in the intro, focused and scrolling states; false while dismissing or released.
     */
    public final boolean isSettled()
    {
        if ((this.state == 1) ||
            (this.state == 3) ||
            (this.state == 0)) return true;

        return false;
    }

    public final int getItemCount() { return this.items.size(); }

    /**
     * Package-level accessor for the host screen given to the constructor.
     */
    static HomeScreen getHost(Carousel target)
    {
        return target.host;
    }
}
