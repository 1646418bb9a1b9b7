/*
 * Keeps an ordered list of components stacked vertically, tracks one selected item and scrolls so
 * the selection stays in view. Arrow keys page through a tall selected item or move the selection.
 * Touch drags move scrollPos directly and, on release, leave either a fling velocity or a
 * bounce-back Tween. Each frame shouldRepaint steps flings and tweens, eases scrollPos toward
 * scrollTarget and fades the scrollbar; paintContent then places every item at the current
 * scrollPos and draws the list and scrollbar. Changes are reported through listener.onItemEvent:
 * code 0 for activation, 1 for removal and 2 for a new selection.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ListView extends ClippedPanel implements KeyHandler {

    /**
     * Sum of the heights of all items as last laid out, so it also serves as the content height
     * for the bounce limits in shouldRepaint and endDrag.
     */
    private int layoutOffset = 0;
    /**
     * Offset that scrollPos eases toward; key navigation and updateScroll set it, while drags and
     * flings keep it equal to scrollPos.
     */
    private int scrollTarget = 0;
    /**
     * Current vertical scroll offset passed to every item's setPosition; 0 at the top and negative
     * further down, positive only when the content is pulled past the top.
     */
    private int scrollPos = 0;
    /**
     * Index of the focused item; onBlur and onFocus are called on the old and new item whenever it
     * changes through select or the arrow keys.
     */
    private int selectedIndex = 0;

    // Appearance
    private int padding = 3;
    private int highlightColor = 0x6699CC;
    /**
     * focusColor fills the scrollbar thumb and scrollbarColor its track.
     */
    private int focusColor = 0x6699CC;
    private int scrollbarColor = 0xC9DDF3;
    /**
     * Share of the remaining gap, in tenths, that scrollPos covers per frame.
     */
    private int animSpeed = 4;
    /**
     * Pixels taken from each item's width while the scrollbar is shown.
     */
    private int scrollbarWidth = 4;

    /**
     * Components in display order, mirrored into the panel's children by add and remove.
     */
    private ObjectList items = new ObjectList();

    /**
     * Content length used for the scrollbar: heights added by addItem and subtracted by
     * removeItemAt, plus any addOffset; unlike layoutOffset it is never recomputed from the items.
     */
    private int totalLength = 0;
    /**
     * True while items are narrowed for the scrollbar; shouldRepaint toggles it when totalLength
     * crosses height.
     */
    private boolean scrollbarShown = false;
    /**
     * Gates scrollbar toggling and drawing; both setFocusLost and setScrollbarShown write it.
     */
    private boolean scrollable = false;
    private boolean idle = false;
    private boolean scrollingDown = true;
    /**
     * Set when the scroll moved this frame; drives the scrollbar alpha fade.
     */
    private boolean needsRedraw = false;
    private boolean flag = false;
    private boolean pendingRedraw = false;
    /**
     * Steps up by 32 to a cap of 240 while moving and down by 8 to 0 when idle.
     */
    private int scrollbarAlpha = 0;
    /**
     * Clip rectangle of the caller's Graphics, saved so paintContent can restore it after clipping
     * to the list bounds.
     */
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    private boolean clipEnabled = true;
    private int anchorIndex = -3;
    private int touchStartY;
    private int touchStartX;
    private int lastTouchY;
    /**
     * Touch Y of the sample before lastTouchY; endDrag measures the release velocity from it.
     */
    private int prevTouchY;
    /**
     * Item under the finger when the touch began; taps fire for it, not for selectedIndex.
     */
    private int touchedIndex;
    /**
     * Pixels per frame still to apply; shouldRepaint adds it to scrollPos and halves it each
     * frame.
     */
    private float flingVelocity = 0.0F;
    /**
     * Bounce-back animation; while non-null it drives scrollPos and stops new bounces from
     * starting.
     */
    private Tween flingTween;
    /**
     * True between startDrag and endDrag; bounces only start while it is false.
     */
    private boolean touchActive = false;
    /**
     * While true, paintContent places every item at the current scrollPos on every frame.
     */
    private boolean layoutDirty = true;

    public ListView(int x, int y, int width, int height) {
        super(1, false, x, y, width, height);
    }

    /**
     * Width is set first so a shown scrollbar leaves room on the right. relayout repositions every
     * item afterwards, so the placement on the next two lines is only provisional, and
     * updateScroll(true) moves only scrollTarget, so the view eases rather than jumps.
     */
    public final void addItem(Component component) {
        component.setWidth(scrollbarShown ? width - scrollbarWidth : width);
        component.setPosition(layoutOffset, scrollPos);
        layoutOffset += component.getHeight();
        items.add(component);
        add(component);
        relayout();
        totalLength += component.getHeight();
        updateScroll(true);
    }

    /**
     * Shifts the selection down by one when it sits at or after the removed index, so it keeps the
     * same component or, if that one is removed, the one before it; index 0 stays 0. Example:
     * selection 3, removing index 1 leaves selection 2 on the same component. select afterwards
     * moves off a hidden or unselectable item.
     */
    public final void removeItemAt(int index) {
        Component item = (Component)items.get(index);
        if (selectedIndex >= index && selectedIndex > 0) {
            selectedIndex--;
        }
        totalLength -= item.getHeight();
        items.removeAt(index);
        remove(item);
        relayout();
        updateScroll(true);
        select(selectedIndex, true);

        // Code 1 carries the index the item had before removal.
        if (listener != null) {
            listener.onItemEvent(this, 1, null, index);
        }
    }

    /**
     * Compares by identity, so only that exact component instance is removed.
     */
    public final void removeItem(Component component) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == component) {
                removeItemAt(i);
            }
        }
    }

    /**
     * Runs the item's activation pair, then clears its flags; with flags 0 the selection searches
     * skip it and taps no longer fire for it.
     */
    public final void activateItem(int index) {
        Component item = (Component)items.get(index);
        item.beginActivation();
        item.endActivation();
        item.setFlags(0);
    }

    /**
     * updateScroll(false) on an empty list resets scrollPos to 0 at once.
     */
    public final void clear() {
        items.clear();
        removeAll();
        totalLength = 0;
        selectedIndex = 0;
        updateScroll(false);
    }

    /**
     * Adjusts only totalLength, which decides the scrollbar's visibility and thumb size; item
     * positions are unaffected.
     */
    public final void addOffset(int offset) {
        totalLength += offset;
    }

    public final Component getSelectedItem() {
        return (Component)items.get(selectedIndex);
    }

    public final Component getItem(int index) {
        return (Component)items.get(index);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Moves scrollTarget so the selected item and its visible neighbours fit the viewport,
     * measuring with the bottom extents of the visible items before the selection. The first pass
     * aligns the viewport bottom with the end of the next visible item. The second keeps the
     * previous visible item in view from the top, or aligns the selection's end with the bottom
     * when both exceed the height. Example: height 100, three items of extent 40, selection 2,
     * scrollTarget 0: heightBefore 80, 80+40 > 100, so scrollTarget becomes -20. With animate
     * false, scrollPos jumps there at once.
     */
    private void updateScroll(boolean animate) {
        if (items.size() > 0) {
            int itemTop = ((Component)items.get(this.selectedIndex)).getTopExtent();
            int nextIndex = selectedIndex;
            if (nextIndex < 0) {
                nextIndex = 0;
            } else if (nextIndex > items.size() - 1) {
                nextIndex = items.size() - 1;
            }

            int nextVisible = selectedIndex;
            for (int i = nextIndex + 1; i < items.size(); i++) {
                if (!((Component)items.get(i)).isHidden()) {
                    nextVisible = i;
                    break;
                }
            }

            if (nextVisible != selectedIndex) {
                itemTop += ((Component)items.get(nextVisible)).getBottomExtent();
            }

            int heightBefore = measureHeightBefore();
            if (heightBefore + itemTop > -scrollTarget + height) {
                scrollTarget = height - heightBefore - itemTop;
                if (!animate) {
                    scrollPos = scrollTarget;
                }
            }

            int heightOffset = 0;
            int prevIndex = selectedIndex;
            if (prevIndex < 0) {
                prevIndex = 0;
            } else if (prevIndex > items.size() - 1) {
                prevIndex = items.size() - 1;
            }

            int prevVisible = selectedIndex;
            for (int i = prevIndex - 1; i >= 0; i--) {
                if (!((Component)items.get(i)).isHidden()) {
                    prevVisible = i;
                    break;
                }
            }

            if (prevVisible != selectedIndex) {
                heightOffset = ((Component)items.get(prevVisible)).getBottomExtent();
            }

            heightBefore = measureHeightBefore();
            itemTop = ((Component)items.get(selectedIndex)).getTopExtent();
            if (heightOffset + itemTop > getHeight()) {
                scrollTarget = -heightBefore - ((Component)items.get(selectedIndex)).getTopExtent() + getHeight();
                if (!animate) {
                    scrollPos = scrollTarget;
                }
            } else if (heightBefore - heightOffset < -scrollTarget) {
                scrollTarget = heightOffset - heightBefore;
                if (!animate) {
                    scrollPos = scrollTarget;
                }
            }

            // Final clamps follow the last key direction: moving down keeps the item's top from
            // sitting above the viewport top, and moving up keeps its top plus top extent from
            // falling below the viewport bottom.
            if (scrollingDown && -scrollTarget > ((Component)items.get(selectedIndex)).getTop()) {
                scrollTarget = -((Component)items.get(selectedIndex)).getTop();
            }

            if (!scrollingDown
                    && ((Component)items.get(selectedIndex)).getTop()
                            + ((Component)items.get(selectedIndex)).getTopExtent() > -scrollTarget + height) {
                scrollTarget = -((Component)items.get(selectedIndex)).getTop()
                        - ((Component)items.get(selectedIndex)).getTopExtent() + height;
            }
        } else {
            // With no items the offset resets to the top immediately.
            scrollPos = 0;
        }
    }

    /**
     * An index that is out of range, has flags 0 or is hidden is replaced by the nearest
     * selectable item after it, or failing that before it. If neither search finds an item other
     * than the current selection, nothing changes. A valid index, even the current one, blurs the
     * old item, focuses the new one, scrolls it into view and fires code 2. Example: items 0..4
     * with 3 hidden, select(3) picks 4.
     */
    public final void select(int index, boolean animate) {
        if (index >= items.size() || index < 0 || ((Component)items.get(index)).getFlags() == 0
                || ((Component)items.get(index)).isHidden()) {
            int newIndex = findNextSelectable(index);
            if (newIndex == selectedIndex) {
                newIndex = findPrevSelectable(index);
            }
            if (newIndex == selectedIndex) {
                return;
            }
            index = newIndex;
        }

        ((Component)items.get(selectedIndex)).onBlur();
        selectedIndex = index;
        ((Component)items.get(selectedIndex)).onFocus();
        updateScroll(true);
        if (listener != null) {
            listener.onItemEvent(this, 2, null, selectedIndex);
        }
    }

    /**
     * Clamps the start into range and returns the first later item with non-zero flags that is not
     * hidden; selectedIndex doubles as the not-found result, so callers compare against it.
     */
    private int findNextSelectable(int startIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        } else if (startIndex > items.size() - 1) {
            startIndex = items.size() - 1;
        }

        for (int i = startIndex + 1; i < items.size(); i++) {
            if (((Component)items.get(i)).getFlags() != 0 && !((Component)items.get(i)).isHidden()) {
                return i;
            }
        }

        return this.selectedIndex;
    }

    /**
     * Same search as findNextSelectable, scanning toward index 0.
     */
    private int findPrevSelectable(int startIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        } else if (startIndex > items.size() - 1) {
            startIndex = items.size() - 1;
        }

        for (int i = startIndex - 1; i >= 0; i--) {
            if (((Component)items.get(i)).getFlags() != 0 && !((Component)items.get(i)).isHidden()) {
                return i;
            }
        }

        return this.selectedIndex;
    }

    /**
     * Hidden items add nothing here, while relayout counts every item's height, so this sum can
     * differ from the laid-out tops.
     */
    private int measureHeightBefore() {
        int totalHeight = 0;

        for (int i = 0; i < this.selectedIndex; i++) {
            if (!((Component)items.get(i)).isHidden()) {
                totalHeight += ((Component)items.get(i)).getBottomExtent();
            }
        }

        return totalHeight;
    }

    /**
     * Restacks every item from offset 0 in list order, hidden ones included, and leaves
     * layoutOffset as the total height.
     */
    private void relayout() {
        layoutOffset = 0;

        for (int i = 0; i < items.size(); i++) {
            Component comp = (Component)items.get(i);
            comp.setPosition(layoutOffset, scrollPos);
            layoutOffset += comp.getHeight();
        }
    }

    /**
     * Writes the same scrollable flag as setScrollbarShown.
     */
    public final void setFocusLost(boolean flag) {
        scrollable = flag;
    }

    public final void setScrollbarShown(boolean b) {
        scrollable = b;
    }

    public final void setHighlightColor(int color) {
        highlightColor = color;
    }

    /**
     * Per-frame step in a fixed order: advance any bounce tween, start a bounce when the list is
     * pulled past either end, apply and decay fling velocity, toggle the scrollbar against
     * totalLength, ease scrollPos toward scrollTarget, then fade the scrollbar alpha. Always
     * returns true.
     */
    protected final boolean shouldRepaint() {
        int minVelocity;
        if (flingTween != null) {
            flingTween.advance();
            scrollPos = flingTween.getCurY();
            scrollTarget = scrollPos;
            // Progress 0x1002 is the value this code treats as a finished tween; dropping it lets
            // the checks below start another.
            if (flingTween.getProgress() == 0x1002) {
                flingTween = null;
            }
        }

        // Pulled below the top after release: bounce from scrollTarget back to 0. Duration is
        // twice the square root of the leftover velocity, at least 1, so velocity 18 gives 8 and
        // velocity 0 gives 1. Half the velocity goes into the tween and the free fling stops.
        if (scrollPos > 0 && flingTween == null && !touchActive) {
            flingTween = new Tween(1, 2);
            minVelocity = (int)(Math.sqrt(Math.abs(flingVelocity)) * 2.0D);
            flingTween.start(0, scrollTarget, 0, 0, minVelocity == 0 ? 1 : minVelocity, 0.0F, flingVelocity / 2.0F);
            flingTween.advance();
            flingVelocity = 0.0F;
        }

        // Content end above the viewport bottom while scrolled: if everything fits, return to 0;
        // otherwise settle with the end on the bottom edge. Example: layoutOffset 300, height 100,
        // scrollPos -250 gives 50 < 100, so the tween heads to -200.
        if (layoutOffset + scrollPos < height && scrollPos < 0 && flingTween == null && !touchActive) {
            if (height > layoutOffset) {
                flingTween = new Tween(1, 2);
                minVelocity = (int)(Math.sqrt(Math.abs(flingVelocity)) * 2.0D);
                flingTween.start(0, scrollPos, 0, 0, minVelocity == 0 ? 1 : minVelocity, 0.0F, flingVelocity / 2.0F);
                flingTween.advance();
                flingVelocity = 0.0F;
            } else {
                flingTween = new Tween(1, 2);
                minVelocity = (int)(Math.sqrt(Math.abs(flingVelocity)) * 2.0D);
                flingTween.start(0, scrollPos, 0, -(layoutOffset - height), minVelocity == 0 ? 1 : minVelocity, 0.0F,
                        flingVelocity / 2.0F);
                flingTween.advance();
                flingVelocity = 0.0F;
            }
        }

        // Free fling: velocity 20 moves 20, 10, 5, 2 and 1 pixels on successive frames, then
        // nothing once the int cast truncates. scrollTarget follows so the easing below does not
        // pull the content back.
        if (flingVelocity != 0.0F) {
            scrollPos += (int)flingVelocity;
            scrollTarget = scrollPos;
            flingVelocity *= 0.5F;
        }

        if (items.size() > 0) {
            if (scrollable) {
                if (totalLength > height) {
                    // Narrows every item when the content outgrows the viewport and restores full
                    // width once it fits; only a change of state touches the items.
                    if (!scrollbarShown) {
                        scrollbarShown = true;
                        if (scrollable) {
                            for (int i = 0; i < items.size(); i++) {
                                ((Component)items.get(i)).setWidth(width - scrollbarWidth);
                            }
                        }
                    }
                } else if (scrollbarShown) {
                    scrollbarShown = false;
                    if (scrollable) {
                        for (int i = 0; i < items.size(); i++) {
                            ((Component)items.get(i)).setWidth(width);
                        }
                    }
                }
            }

            // Eases by animSpeed tenths of the gap, at least one pixel: a gap of -100 at speed 4
            // steps -40, then -24 and so on. A gap of exactly 1 snaps.
            if (Math.abs(scrollPos - scrollTarget) > 1) {
                int delta = (scrollTarget - scrollPos) * animSpeed / 10;
                if (delta == 0) {
                    delta = scrollTarget - scrollPos < 0 ? -1 : 1;
                }

                needsRedraw = true;
                scrollPos += delta;
            } else if (Math.abs(scrollPos - scrollTarget) == 1) {
                scrollPos = scrollTarget;
                needsRedraw = true;
            } else if (flingTween == null && flingVelocity == 0.0F) {
                if (pendingRedraw) {
                    needsRedraw = true;
                    pendingRedraw = false;
                } else {
                    needsRedraw = false;
                }
            } else {
                needsRedraw = true;
            }
        }

        // Alpha reaches 240 after eight moving frames and falls back to 0 after thirty idle ones.
        if (needsRedraw) {
            if (scrollbarAlpha < 240) {
                scrollbarAlpha += 32;
                if (scrollbarAlpha > 240) {
                    scrollbarAlpha = 240;
                }
            }
        } else if (scrollbarAlpha > 0) {
            scrollbarAlpha -= 8;
            if (scrollbarAlpha < 0) {
                scrollbarAlpha = 0;
            }
        }

        return true;
    }

    protected final void paintContent(Graphics g) {
        // Placing every item at scrollPos on each frame is what makes scrolling visible; with
        // layoutDirty false the items stay where they were last placed.
        if (layoutDirty) {
            layoutOffset = 0;

            for (int i = 0; i < items.size(); i++) {
                Component comp = (Component)items.get(i);
                comp.setPosition(layoutOffset, scrollPos);
                layoutOffset += comp.getHeight();
            }
        }

        // Nothing is drawn for an empty list; otherwise drawing is clipped to the list and the
        // caller's clip is restored afterwards.
        if (items.size() > 0) {
            if (clipEnabled) {
                clipX = g.getClipX();
                clipY = g.getClipY();
                clipWidth = g.getClipWidth();
                clipHeight = g.getClipHeight();
                g.clipRect(0, 0, width, height);
            }

            paintList(g, items);
            Component selected = (Component)items.get(selectedIndex);
            selected.drawFocus();
            getAbsoluteY();
            if (scrollbarShown && scrollable) {
                g.setColor(scrollbarColor);
                // Track fills the rightmost scrollbarWidth-1 columns, leaving one column between
                // it and the narrowed items.
                g.fillRect(width - scrollbarWidth + 1, 0, scrollbarWidth - 1, height);
                g.setColor(focusColor);
                // Thumb position and length scale by height/totalLength: height 100, totalLength
                // 400 and scrollPos -150 put it at y 37 with length 25.
                g.fillRect(width - scrollbarWidth + 1, -scrollPos * height / totalLength, scrollbarWidth - 1,
                        height * height / totalLength);
            }

            if (clipEnabled) {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }

        }
    }

    /**
     * Arrow keys first page within a tall selected item and only then move the selection; at
     * either end of the list the key returns false.
     */
    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        // An empty list has no selection, so no key is handled.
        if (items.size() == 0) {
            return false;
        }

        switch (Scene.mapKeyCode(keyCode)) {
        case Canvas.UP:
            boolean scrolled = false;
            // Up: while the selected item's top lies above the viewport top, scroll up a page, or
            // align that top with the viewport top when less than a page remains. Example: height
            // 100, item top 300, scrollTarget -450 becomes -350, then -300, and the next press
            // moves the selection.
            if (-scrollTarget > ((Component)items.get(selectedIndex)).getTop()) {
                if (-scrollTarget > ((Component)items.get(selectedIndex)).getTop() + height) {
                    scrollTarget += height;
                } else {
                    scrollTarget = -((Component)items.get(selectedIndex)).getTop();
                }
                scrolled = true;
            }

            if (!scrolled) {
                if (this.selectedIndex <= 0) {
                    return false;
                }

                // Direction flag steers the final clamps in updateScroll.
                scrollingDown = false;
                int newIndex = findPrevSelectable(this.selectedIndex);
                if (newIndex != this.selectedIndex) {
                    ((Component)items.get(this.selectedIndex)).onBlur();
                    this.selectedIndex = newIndex;
                    ((Component)items.get(this.selectedIndex)).onFocus();
                    updateScroll(true);
                    if (listener != null) {
                        listener.onItemEvent(this, 2, null, this.selectedIndex);
                    }
                }

                // The key counts as handled even when no earlier selectable item exists.
                handled = true;
            } else {
                handled = true;
            }
            break;

        case Canvas.DOWN:
            boolean scrolledDown = false;
            // Down mirrors Up, comparing the item's top plus top extent with the viewport bottom
            // and paging by height until the rest fits.
            if (((Component)items.get(selectedIndex)).getTop()
                    + ((Component)items.get(selectedIndex)).getTopExtent() > -scrollTarget + height) {
                if (((Component)items.get(selectedIndex)).getTop() + 
                        ((Component)items.get(selectedIndex)).getTopExtent() - 
                        height > -scrollTarget + height) {
                    scrollTarget -= height;
                } else {
                    scrollTarget = -(((Component)items.get(selectedIndex)).getTop()
                            + ((Component)items.get(selectedIndex)).getTopExtent() - 
                            height);
                }
                scrolledDown = true;
            }

            if (!scrolledDown) {
                if (this.selectedIndex >= items.size() - 1) {
                    return false;
                }

                scrollingDown = true;
                int newIndex = findNextSelectable(this.selectedIndex);
                if (newIndex != this.selectedIndex) {
                    ((Component)items.get(this.selectedIndex)).onBlur();
                    this.selectedIndex = newIndex;
                    ((Component)items.get(this.selectedIndex)).onFocus();
                    updateScroll(true);
                    if (listener != null) {
                        listener.onItemEvent(this, 2, null, this.selectedIndex);
                    }
                }

                handled = true;
            } else {
                handled = true;
            }
            break;

        case Canvas.FIRE:
            // Fire reports code 0 with the selected item and its id.
            if (listener != null) {
                listener.onItemEvent(this, 0, items.get(selectedIndex),
                        ((Component)items.get(selectedIndex)).getId());
            }
            handled = true;
        }

        return handled;
    }

    public final boolean handleKeyRelease(int keyCode) {
        return false;
    }

    /**
     * Held keys repeat the same paging or selection step.
     */
    public final boolean handleKeyRepeat(int keyCode) {
        return handleKey(keyCode);
    }

    /**
     * Hit-tests by subtracting scrollPos from y and taking the first item whose top plus height
     * reaches that value, falling back to the last item. The touch start, velocity and any bounce
     * tween are reset. A selectable touched item gets onFocus without selectedIndex changing.
     */
    public final boolean startDrag(int x, int y) {
        int hitY = y - scrollPos;

        // Falls back to the last item when none reaches the touched position
        int hitIndex = items.size() - 1;
        for (int i = 0; i < items.size(); i++) {
            if (((Component)items.get(i)).getTop() + ((Component)items.get(i)).getHeight() >= hitY) {
                hitIndex = i;
                break;
            }
        }

        touchedIndex = hitIndex;
        System.currentTimeMillis();
        touchStartY = y;
        touchStartX = x;
        lastTouchY = y;
        this.prevTouchY = lastTouchY;
        flingVelocity = 0.0F;
        touchActive = true;
        flingTween = null;
        Component item = getItem(touchedIndex);

        if (item.getFlags() != 0) {
            item.onFocus();
        }

        return true;
    }

    /**
     * Under 15 px of movement in both axes counts as a tap: a selectable touched item fires code 0
     * and is blurred, and any fling is cancelled. Larger movement blurs the item and takes the
     * last sample step as fling velocity. If the content then sits past either end, a bounce tween
     * with duration of the distance over 10 (at least 1) starts and absorbs the velocity.
     */
    public final boolean endDrag(int x, int y) {
        Component touched = getItem(touchedIndex);
        int deltaX = Math.abs(x - touchStartX);
        int deltaY = Math.abs(y - touchStartY);

        if (deltaX < 15 && deltaY < 15) {
            if (touched.getFlags() != 0) {
                if (listener != null) {
                    listener.onItemEvent(this, 0, items.get(touchedIndex),
                            ((Component)items.get(touchedIndex)).getId());
                }
                getItem(touchedIndex).onBlur();
            }

            flingVelocity = 0.0F;
            touchActive = false;
            return true;
        } else {
            if (touched.getFlags() != 0) {
                getItem(touchedIndex).onBlur();
            }

            // Velocity spans from the sample before the last move: a touch at 100, moves to 110
            // and 125, and release at 125 give 15.
            flingVelocity = y - prevTouchY;
            if (scrollTarget > 0) {
                flingTween = new Tween(1, 2);
                int duration = Math.abs(scrollPos / 10);
                flingTween.start(0, scrollTarget, 0, 0, duration == 0 ? 1 : duration, 0.0F, flingVelocity / 2.0F);
                flingTween.advance();
                flingVelocity = 0.0F;
            } else if (layoutOffset + scrollPos < height) {
                if (height > layoutOffset) {
                    flingTween = new Tween(1, 2);
                    int duration = Math.abs(scrollPos / 10);
                    flingTween.start(0, scrollPos, 0, 0, duration == 0 ? 1 : duration, 0.0F, flingVelocity / 2.0F);
                    flingTween.advance();
                    flingVelocity = 0.0F;
                } else {
                    flingTween = new Tween(1, 2);
                    // Example: scrollPos -230, layoutOffset 300, height 100: 70 < 100, duration
                    // |(-230+200)/10| = 3, target -200.
                    int duration = Math.abs((scrollPos + (layoutOffset - height)) / 10);
                    flingTween.start(0, scrollPos, 0, -(layoutOffset - height), duration == 0 ? 1 : duration, 0.0F,
                            flingVelocity / 2.0F);
                    flingTween.advance();
                    flingVelocity = 0.0F;
                }
            }
        }

        touchActive = false;
        return true;
    }

    public final boolean dragMove(int x, int y) {
        // A move without an active touch starts one instead of scrolling.
        if (!touchActive) {
            startDrag(x, y);
        } else {
            int deltaX = Math.abs(x - touchStartX);
            int deltaY = Math.abs(y - touchStartY);
            // Moving 15 px or more blurs the touched item, matching the tap threshold in endDrag.
            if (deltaX >= 15 || deltaY >= 15) {
                getItem(touchedIndex).onBlur();
            }

            // Content follows the finger one-to-one, and scrollTarget tracks it so the easing in
            // shouldRepaint does not pull it back.
            scrollPos += y - lastTouchY;
            scrollTarget = scrollPos;
            prevTouchY = lastTouchY;
            lastTouchY = y;
        }

        return true;
    }

    /**
     * Turning this off freezes item positions in paintContent; relayout on add or remove still
     * moves them.
     */
    public final void setLayoutDirty(boolean dirty) {
        this.layoutDirty = dirty;
    }
}
