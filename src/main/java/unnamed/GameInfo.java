package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Game metadata that persists through write/read. Its images come either from bundled resources or
 * from the record store.
 */
public final class GameInfo {

    private String name = "";

    private String category = "";

    private String genre = "";

    private String summary = "";

    private int id;

    private String author;

    private String version;

    private String developer;

    private Vector screenshots = new Vector();

    private Vector tags = new Vector();

    private int sortOrder;

    private String description = "";

    private String path;

    public boolean inResources = false;

    private int rank;

    private Image screenshotImage;

    private Image bannerImage;

    private Image iconImage;

    /**
     * This field order is the stored format; read() must follow it exactly. writeUTF throws
     * NullPointerException on null, so author, version, developer and path must be set first. Rank
     * and the images are not stored.
     */
    public final void write(DataOutputStream dos) throws IOException {
        int i = 0;

        dos.writeBoolean(inResources);

        dos.writeInt(id);

        dos.writeUTF(author);
        dos.writeUTF(version);
        dos.writeUTF(developer);

        //save array of screenshots
        dos.writeInt(screenshots.size());
        for (i = 0; i < screenshots.size(); i++) {
            dos.writeUTF((String)screenshots.elementAt(i));
        }
        dos.writeInt(tags.size());
        for (i = 0; i < tags.size(); i++) {
            dos.writeUTF((String)tags.elementAt(i));
        }
        dos.writeInt(sortOrder);

        dos.writeUTF(summary);
        dos.writeUTF(category);
        dos.writeUTF(name);

        dos.writeUTF(description);
        dos.writeUTF(path);
        dos.writeUTF(genre);
    }

    /**
     * Screenshots and tags are appended to, not replaced, so read into a fresh object to avoid
     * duplicates.
     */
    public final void read(DataInputStream dis) throws IOException {
        int i = 0;

        inResources = dis.readBoolean();

        id = dis.readInt();

        author = dis.readUTF();
        version = dis.readUTF();
        developer = dis.readUTF();

        i = dis.readInt();
        for (int j = 0; j < i; j++) {
            screenshots.addElement(dis.readUTF());
        }

        i = dis.readInt();
        for (int j = 0; j < i; j++) {
            tags.addElement(dis.readUTF());
        }
        sortOrder = dis.readInt();

        summary = dis.readUTF();
        category = dis.readUTF();
        name = dis.readUTF();

        description = dis.readUTF();
        path = dis.readUTF();
        genre = dis.readUTF();
    }

    public final void setDescription(String desc) {
        description = desc;
    }

    /**
     * Name, summary, author, version and developer go through toUtf8; description, category, genre
     * and path are stored as given.
     */
    public final void setName(String name) {
        this.name = AppStrings.toUtf8(name);
    }

    public final String getName() {
        return name;
    }

    public final void setGenre(String g) {
        genre = g;
    }

    public final String getGenre() {
        return genre;
    }

    public final void setId(int mid) {
        id = mid;
    }

    public final int getId() {
        return id;
    }

    public final void setSummary(String s) {
        summary = AppStrings.toUtf8(s);
    }

    public final String getSummary() {
        return summary;
    }

    public final void setCategory(String c) {
        category = c;
    }

    public final String getCategory() {
        return category;
    }

    public final void setAuthor(String name) {
        this.author = AppStrings.toUtf8(name);
    }

    public final String getAuthor() {
        return author;
    }

    public final void setVersion(String version) {
        this.version = AppStrings.toUtf8(version);
    }

    public final String getVersion() {
        return version;
    }

    public final void setDeveloper(String name) {
        this.developer = AppStrings.toUtf8(name);
    }

    public final String getDeveloper() {
        return developer;
    }

    public final void addScreenshot(String s) {
        screenshots.addElement(s);
    }

    public final Vector getScreenshots() {
        return screenshots;
    }

    public final void addTag(String t) {
        tags.addElement(t);
    }

    public final Vector getTags() {
        return tags;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final void setSortOrder(int idx) {
        sortOrder = idx;
    }

    public final void setRank(int idx) {
        rank = idx;
    }

    public final int getRank() {
        return rank;
    }

    /**
     * Loaded again on every call rather than cached. path is prefixed as is, so it must end with a
     * separator.
     */
    public final Image getIcon() {
        System.out.println("_inResources == " + inResources + " " + path);
        if (inResources) {
            iconImage = ImageEffects.loadImage(path + "icon.png");
        } else {
            iconImage = RecordStores.loadImage("GAME:" + id, 7);
        }

        return iconImage;
    }

    public final Image getScreenshot() {
        if (inResources) {
            screenshotImage = ImageEffects.loadImage(path + "sc0001.png");
        } else {
            screenshotImage = RecordStores.loadImage("GAME:" + id, 5);
        }

        return screenshotImage;
    }

    public final Image getBanner() {
        if (inResources) {
            bannerImage = ImageEffects.loadImage(path + "banner.png");
        } else {
            bannerImage = RecordStores.loadImage("GAME:" + id, 6);
        }

        return bannerImage;
    }
}
