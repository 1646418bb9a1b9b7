package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One stored theme: an id, a resource path and a flag choosing between resources and the record
 * store.
 */
public final class ThemeEntry {
    private int themeId;
    private String resourcePath;
    private boolean fromResources;
    private Vector loadedEntries;

    /**
     * The field order here must match read(): id, flag, path. The path must be non-null for
     * writeUTF, and loadedEntries is not stored.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeInt(this.themeId);
        stream.writeBoolean(this.fromResources);
        stream.writeUTF(this.resourcePath);
        new ByteArrayOutputStream();
    }

    public final void read(DataInputStream stream) throws IOException {
        this.themeId = stream.readInt();
        this.fromResources = stream.readBoolean();
        this.resourcePath = stream.readUTF();
    }

    public final String getResourcePath() {
        return this.resourcePath;
    }

    /**
     * Ignores this entry's fields and keeps the loaded list for later use.
     */
    public final Vector loadEntries() {
        this.loadedEntries = RecordStores.loadMenuIcons();
        return this.loadedEntries;
    }

    public final int getThemeId() {
        return this.themeId;
    }

    public final void setFromResources(boolean fromResources) {
        this.fromResources = fromResources;
    }

    /**
     * Record-store images are looked up under "THEME:" followed by the id.
     */
    public final Image getImage() {
        return this.fromResources
                ? ImageEffects.loadImage(this.resourcePath)
                : RecordStores.loadImages("THEME:" + this.themeId);
    }

    public final void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public final void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
