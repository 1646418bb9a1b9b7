/*
 * An ordered list backed by a Vector, with appending, inserting, removing and reading by index.
 * Every operation goes straight to the Vector, so an index out of range throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList {
    private Vector items;
    private Class itemClass = null;

    public ObjectList() {
        this.items = new Vector();
    }

    public final int size() {
        return this.items.size();
    }

    public final void add(Object newItem) {
        this.items.addElement(newItem);
    }

    public final void insert(Object item, int index) {
        this.items.insertElementAt(item, index);
    }

    public final void removeAt(int index) {
        this.items.removeElementAt(index);
    }

    public final Object get(int index) {
        return this.items.elementAt(index);
    }

    public final int indexOf(Object item) {
        return this.items.indexOf(item);
    }

    /**
     * Keeps the wrapped text as element 0, ahead of its lines.
     */
    public final void setText(String text) {
        // Every existing item moves up by one index. Calling this twice leaves both strings at the
        // front, with the newest at index 0.
        this.items.insertElementAt(text, 0);
    }

    public final void clear() {
        this.items.removeAllElements();
    }
}
