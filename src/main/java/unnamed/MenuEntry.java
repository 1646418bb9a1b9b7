/*
 * A menu item with an id, a title, a resource path and a flag marking it as built in. save and
 * load write and read these four fields in the same fixed order, so both must change together. The
 * icon is not serialized. getIcon fetches it on every call, either from the bundled path plus
 * "icon.png" or from the record "MENU:"+id with type 10, which is the key DownloadManager uses for
 * request id 10.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MenuEntry {
    public boolean builtIn;
    private int id;
    private Image icon;
    private String title;
    private String path;

    public final void save(DataOutputStream stream) throws IOException {
        stream.writeBoolean(builtIn);
        stream.writeInt(id);
        // writeUTF throws NullPointerException for a null string, so the title and path must be
        // set before saving.
        stream.writeUTF(title);
        stream.writeUTF(path);
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final void load(DataInputStream stream) throws IOException {
        builtIn = stream.readBoolean();
        id = stream.readInt();
        title = stream.readUTF();
        path = stream.readUTF();
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        // Titles are converted through AppStrings.toUtf8 only here. load stores the title exactly
        // as it was read.
        this.title = AppStrings.toUtf8(title);
    }

    public final Image getIcon() {
        if (builtIn) {
            // The cached icon field is overwritten on every call, so each call loads the image
            // again.
            icon = ImageEffects.loadImage(path + "icon.png");
        } else {
            icon = RecordStores.loadImage("MENU:" + id, 10);
        }
        return icon;
    }
}
