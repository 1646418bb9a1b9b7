/*
 * Holds one advert's key, target URL and image path, and writes them to a data stream in a fixed
 * order. Its image comes either from bundled resources or from a record store entry keyed by the
 * advert key.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AdvertEntry {
    private String advertKey;
    private String advertUrl;
    private String imagePath;
    private Image image;
    public boolean fromResources;

    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public final void setAdvertKey(String advertKey) {
        this.advertKey = advertKey;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public final String getAdvertKey() {
        return this.advertKey;
    }

    /**
     * Loads afresh on every call, and the image field only keeps the latest result. Record store
     * entries use the key prefixed with "ADVERT:".
     */
    public final Image getImage() {
        if (this.fromResources) {
            this.image = ImageEffects.loadImage(this.imagePath);
        } else {
            this.image = RecordStores.loadImages("ADVERT:" + this.advertKey);
        }
        return this.image;
    }

    public final String getAdvertUrl() {
        return this.advertUrl;
    }

    /**
     * Field order here must match read. writeUTF throws NullPointerException on a null string, so
     * the key, path and URL must all be set first.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeBoolean(this.fromResources);
        stream.writeUTF(this.advertKey);
        stream.writeUTF(this.imagePath);
        stream.writeUTF(this.advertUrl);
    }

    public final void read(DataInputStream stream) throws IOException {
        this.fromResources = stream.readBoolean();
        this.advertKey = stream.readUTF();
        this.imagePath = stream.readUTF();
        this.advertUrl = stream.readUTF();
    }
}
