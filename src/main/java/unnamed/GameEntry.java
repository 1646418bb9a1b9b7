/*
 * Holds the display name, description and picture of one entry. Both texts go through
 * AppStrings.toUtf8 when set, and loadImage keeps the Base64 text and builds the picture from its
 * decoded bytes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import biz.source_code.base64Coder.Base64Coder;

public final class GameEntry {

    private String name;

    private String description;

    private Image image;

    private String imageData;

    public final Image getImage() {
        return image;
    }

    public final String getDescription() {
        return description;
    }

    public final String getName() {
        return name;
    }

    public final void loadImage(String data) {
        imageData = data;
        byte[] ndata;
        // The whole decoded array, from offset 0 to its length, is handed to createImage.
        image = Image.createImage(ndata = Base64Coder.decode(imageData), 0, ndata.length);
    }

    public final void setName(String n) {
        name = AppStrings.toUtf8(n);
    }

    public final void setDescription(String s) {
        description = AppStrings.toUtf8(s);
    }
}
