/*
 * Holds one category's id, display name, image source and the list of game record ids, and saves
 * or restores them through data streams. writeTo and readFrom use the same field order (resource
 * flag, id, name, image path, id count, then each id), so a stream written by one can be read back
 * by the other. getImage loads a bundled resource when inResources is set, otherwise a stored
 * image keyed "CAT:" plus the id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Category {

	private int categoryId;
	private String name;

	// image resource path, used only when inResources is true
	public String imagePath;

	public boolean inResources;
	public Vector gameRecordIds;
	private int categoryCount;

	public Category(String _categoryId,  String path, String _name) {
		gameRecordIds = new Vector();
		categoryId = 0;
		categoryCount = 0;
		name = "";
		imagePath = "";
		inResources = false;
		// Integer.parseInt throws NumberFormatException for a non-numeric id, so construction
		// fails before the name and path are assigned.
		categoryId = Integer.parseInt(_categoryId);
		name = AppStrings.toUtf8(_name);
		imagePath = path;
	}

	public Category() {
		gameRecordIds = new Vector();
		categoryId = 0;
		categoryCount = 0;
		name = "";
		imagePath = "";
		inResources = false;

	}


	public final Image getImage() {
		System.out.println("inResources = " + inResources + " " + imagePath);

		if (inResources) {
			return ImageEffects.loadImage(imagePath);
		} else {
			return RecordStores.loadImages("CAT:" + categoryId);
		}
	}

	public final int getCategoryId() {
		return categoryId;
	}

	public final String getName() {
		return name;
	}

	public final void writeTo(DataOutputStream ot) throws IOException {
		ot.writeBoolean(inResources);
		ot.writeInt(categoryId);
		ot.writeUTF(name);
		ot.writeUTF(imagePath);
		// A null list is written as count 0, which readFrom turns into no added ids.
		if(gameRecordIds != null) {
			System.out.println("category list size " + gameRecordIds.size());
			ot.writeInt( gameRecordIds.size());
			for(int n=0; n<gameRecordIds.size(); n++) {
				ot.writeUTF((String) gameRecordIds.elementAt(n));
			}
			
		}else{
			ot.writeInt(0);
		}
	}

	public final void readFrom(DataInputStream ot) throws IOException {
		inResources = ot.readBoolean();
		categoryId = ot.readInt();
		name = ot.readUTF();
		imagePath = ot.readUTF();
		// Read ids are appended to the existing vector, so entries already in it are kept ahead of
		// them.
		categoryCount = ot.readInt();
		if(categoryCount != 0)
		for(int n=0; n<categoryCount; n++) {
			gameRecordIds.addElement(ot.readUTF());
		}
	}
}
