package unnamed;

/**
 * History entry: the state tag of a screen and the selection it was opened with. Keys are equal
 * when tags and saved values match, so reopening the screen on top adds no duplicate.
 */
public final class CacheKey {
    private int tag;
    private int[] ints;
    private Object[] objects;

    public CacheKey(AppController owner, int tag) {
        this.tag = tag;
    }

    public final int getTag() {
        return this.tag;
    }

    public final void setInts(int[] ints) {
        this.ints = ints;
    }

    public final int[] getInts() {
        return this.ints;
    }

    public final void setObjects(Object[] objects) {
        this.objects = objects;
    }

    public final Object[] getObjects() {
        return this.objects;
    }

    /**
     * Compares the arrays element by element; objects are compared by identity, and a null array
     * equals only null.
     */
    public final boolean equals(Object other) {
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        if (this.tag != key.tag) {
            return false;
        }
        if (this.ints == null || key.ints == null) {
            if (this.ints != key.ints) {
                return false;
            }
        } else {
            if (this.ints.length != key.ints.length) {
                return false;
            }
            for (int i = 0; i < this.ints.length; i++) {
                if (this.ints[i] != key.ints[i]) {
                    return false;
                }
            }
        }
        if (this.objects == null || key.objects == null) {
            return this.objects == key.objects;
        }
        if (this.objects.length != key.objects.length) {
            return false;
        }
        for (int i = 0; i < this.objects.length; i++) {
            if (this.objects[i] != key.objects[i]) {
                return false;
            }
        }
        return true;
    }
}
