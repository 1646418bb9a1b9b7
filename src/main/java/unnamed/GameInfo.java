/*
 * Describes one catalogue game: its texts, purchase and download details, category ids and
 * purchase order, filled through setters and saved or restored with write and read. Both methods
 * use the same fixed field order. The images are not part of that stream. Each image getter
 * reloads its image on every call. When inResources is true, it loads from a resource path built
 * from path. Otherwise it loads from the record store under "GAME:" plus the id, with a separate
 * index for icon, screenshot and banner.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GameInfo {

    private String price = "";

    private String purchaseUrl = "";

    private String downloadUrl = "";

    private String purchaseLabel = "";

    private int id;

    private String title;

    private String longDescription;

    private String shortDescription;

    /**
     * Holds the ids as Strings; write casts every element to String, so any other type added here
     * fails there with ClassCastException.
     */
    private Vector supercategoryIds = new Vector();

    private Vector categoryIds = new Vector();

    private int purchaseOrder;

    private String fileSize = "";

    private String path;

    /**
     * Public and written first in the stream; it decides whether the image getters read bundled
     * resources or the record store.
     */
    public boolean inResources = false;

    /**
     * Kept only in memory; write and read neither save nor restore it.
     */
    private int recordId;

    private Image screenshotImage;

    private Image bannerImage;

    private Image iconImage;

    /**
     * This field order is the stored format; read() must follow it exactly. writeUTF throws
     * NullPointerException on null, so the title, both descriptions and path must be set first.
     * The record id and the images are not stored.
     */
    public final void write(DataOutputStream dos) throws IOException {
        int i = 0;

        dos.writeBoolean(inResources);

        dos.writeInt(id);

        dos.writeUTF(title);
        dos.writeUTF(longDescription);
        dos.writeUTF(shortDescription);

        //save array of supercategory ids
        dos.writeInt(supercategoryIds.size());
        // Each id list goes out as its size and then that many UTF strings, so ids "3" and "7"
        // become the int 2 followed by "3" and "7".
        for (i = 0; i < supercategoryIds.size(); i++) {
            dos.writeUTF((String)supercategoryIds.elementAt(i));
        }
        dos.writeInt(categoryIds.size());
        for (i = 0; i < categoryIds.size(); i++) {
            dos.writeUTF((String)categoryIds.elementAt(i));
        }
        dos.writeInt(purchaseOrder);

        dos.writeUTF(purchaseLabel);
        dos.writeUTF(purchaseUrl);
        dos.writeUTF(price);

        dos.writeUTF(fileSize);
        dos.writeUTF(path);
        dos.writeUTF(downloadUrl);
    }

    /**
     * The supercategory and category ids are appended to, not replaced, so read into a fresh
     * object to avoid duplicates.
     */
    public final void read(DataInputStream dis) throws IOException {
        int i = 0;

        inResources = dis.readBoolean();

        id = dis.readInt();

        title = dis.readUTF();
        longDescription = dis.readUTF();
        shortDescription = dis.readUTF();

        // The stored count drives the loop; a count of zero or less adds nothing.
        i = dis.readInt();
        for (int j = 0; j < i; j++) {
            supercategoryIds.addElement(dis.readUTF());
        }

        i = dis.readInt();
        for (int j = 0; j < i; j++) {
            categoryIds.addElement(dis.readUTF());
        }
        purchaseOrder = dis.readInt();

        purchaseLabel = dis.readUTF();
        purchaseUrl = dis.readUTF();
        price = dis.readUTF();

        fileSize = dis.readUTF();
        path = dis.readUTF();
        downloadUrl = dis.readUTF();
    }

    public final void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Price, purchase label, title and both descriptions go through toUtf8; file size, purchase
     * URL, download URL and path are stored as given.
     */
    public final void setPrice(String price) {
        this.price = AppStrings.toUtf8(price);
    }

    public final String getPrice() {
        return price;
    }

    public final void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setPurchaseLabel(String label) {
        purchaseLabel = AppStrings.toUtf8(label);
    }

    public final String getPurchaseLabel() {
        return purchaseLabel;
    }

    public final void setPurchaseUrl(String url) {
        purchaseUrl = url;
    }

    public final String getPurchaseUrl() {
        return purchaseUrl;
    }

    public final void setTitle(String title) {
        this.title = AppStrings.toUtf8(title);
    }

    public final String getTitle() {
        return title;
    }

    public final void setLongDescription(String longDescription) {
        this.longDescription = AppStrings.toUtf8(longDescription);
    }

    public final String getLongDescription() {
        return longDescription;
    }

    public final void setShortDescription(String shortDescription) {
        this.shortDescription = AppStrings.toUtf8(shortDescription);
    }

    public final String getShortDescription() {
        return shortDescription;
    }

    public final void addSupercategoryId(String id) {
        supercategoryIds.addElement(id);
    }

    /**
     * Returns the live Vector rather than a copy, so a caller's changes also change what write
     * saves.
     */
    public final Vector getSupercategoryIds() {
        return supercategoryIds;
    }

    public final void addCategoryId(String id) {
        categoryIds.addElement(id);
    }

    public final Vector getCategoryIds() {
        return categoryIds;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    public final void setPurchaseOrder(int order) {
        purchaseOrder = order;
    }

    public final void setRecordId(int id) {
        recordId = id;
    }

    public final int getRecordId() {
        return recordId;
    }

    public final Image getIcon() {
        System.out.println("_inResources == " + inResources + " " + path);
        if (inResources) {
            // The path is joined directly with the file name, so a path of "/g/" gives
            // "/g/icon.png" and a path without a trailing separator gives a different name.
            iconImage = ImageEffects.loadImage(path + "icon.png");
        } else {
            // Index 7 holds the icon, 5 the screenshot and 6 the banner, all under the same
            // "GAME:" plus id key.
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

        // The field is overwritten on each call, so it only mirrors the last load and is never
        // reused as a cache.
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
