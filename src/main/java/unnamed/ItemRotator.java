package unnamed;

import java.util.Vector;

/**
 * Hands out the stored adverts in turn, starting again at the first after the last.
 */
public final class ItemRotator {
    private Vector adverts;
    private int current;

    public ItemRotator() {
        adverts = RecordStores.loadAdverts();
        current = 0;
    }

    public final int getCount() {
        return adverts.size();
    }

    /**
     * Returns null when there are no adverts.
     */
    public final AdvertEntry nextItem() {
        if (adverts.size() == 0) {
            return null;
        }
        AdvertEntry advert = (AdvertEntry) adverts.elementAt(current);
        current = (current + 1) % adverts.size();
        return advert;
    }
}
