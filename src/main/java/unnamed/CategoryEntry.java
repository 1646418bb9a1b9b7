/*
 * Stores a supercategory record and writes it to a data stream, passing the label and description
 * through AppStrings.toUtf8 when they are set. Its image comes from bundled resources or from a
 * record store entry keyed by the numeric id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One supercategory: an id, a label, an image path, a description and its games' record ids.
 */
public final class CategoryEntry {
    private int superId;
    private String label;
    private String resourcePath;
    private String description;
    public boolean fromResources;
    public Vector gameRecordIds;
    private int categoryCount;

    public CategoryEntry() {
        this.superId = 0;
        this.label = "";
        this.resourcePath = "";
        this.description = "";
        this.fromResources = false;
        this.gameRecordIds = new Vector();
        this.categoryCount = 0;
    }

    public final int getSuperId() {
        return this.superId;
    }

    /**
     * Loads on every call and logs the source first. Record store entries use "SUPER:" followed by
     * the id, e.g. "SUPER:7".
     */
    public final Image getImage() {
        System.out.println(new StringBuffer().append("inResources = ")
                .append(this.fromResources).append(" ").append(this.resourcePath).toString());
        return this.fromResources
                ? ImageEffects.loadImage(this.resourcePath)
                : RecordStores.loadImages(new StringBuffer().append("SUPER:").append(this.superId).toString());
    }

    public final String getResourcePath() {
        return this.resourcePath;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * The layout is flag, id, label, path and description, then a count and that many strings. A
     * null list is written as count 0, so read still finds a count. Every element must be a String
     * or the cast fails.
     */
    public final void write(DataOutputStream stream) throws IOException {
        stream.writeBoolean(this.fromResources);
        stream.writeInt(this.superId);
        stream.writeUTF(this.label);
        stream.writeUTF(this.resourcePath);
        stream.writeUTF(this.description);
        if (this.gameRecordIds != null) {
            System.out.println(new StringBuffer().append("category list size ")
                    .append(this.gameRecordIds.size()).toString());
            stream.writeInt(this.gameRecordIds.size());

            for (int i = 0; i < this.gameRecordIds.size(); ++i) {
                stream.writeUTF((String) this.gameRecordIds.elementAt(i));
            }
        } else {
            stream.writeInt(0);
        }
    }

    /**
     * Mirrors write field by field. Ids are appended to the existing vector rather than replacing
     * it, so reading into an entry that already holds ids accumulates them. A count of 0 adds
     * nothing.
     */
    public final void read(DataInputStream stream) throws IOException {
        this.fromResources = stream.readBoolean();
        this.superId = stream.readInt();
        this.label = stream.readUTF();
        this.resourcePath = stream.readUTF();
        this.description = stream.readUTF();
        this.categoryCount = stream.readInt();
        if (this.categoryCount != 0) {
            for (int i = 0; i < this.categoryCount; ++i) {
                this.gameRecordIds.addElement(stream.readUTF());
            }
        }
    }

    public final void setDescription(String description) {
        this.description = AppStrings.toUtf8(description);
    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a decimal integer, e.g.
     * "7a".
     */
    public final void setSuperId(String superId) {
        this.superId = Integer.parseInt(superId);
    }

    public final void setLabel(String label) {
        this.label = AppStrings.toUtf8(label);
    }

    public final void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
}
