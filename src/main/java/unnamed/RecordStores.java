/*
 * Persists the app's catalogue in MIDP record stores: games, categories, super-categories,
 * adverts, a theme, menu icons, images keyed by an int, bought games, an update timestamp, an
 * update flag and an int in "rsOdp". Each record is a byte array built by an entry object's write
 * or save method on a DataOutputStream and read back into a fresh object through a
 * DataInputStream. openAllStores must run before saveAdverts, saveCategories, saveSuperCategories
 * and saveMenuIcons, because those write through shared static handles that closeAllStores later
 * releases. Most other methods open their store by name and close it in finally. Loaders swallow
 * errors and return empty, partial or null results, while savers rethrow them unchecked through
 * sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStores
{
  /**
   * Set by openAllStores and closed by closeAllStores; being public, other classes can reach the
   * open "rsGame" handle between those two calls.
   */
  public static RecordStore gameStore = null;
  /**
   * Handle used by saveCategories; it is null until openAllStores has run.
   */
  private static RecordStore categoryStore = null;
  /**
   * Handle used by saveMenuIcons, and also reassigned and closed by loadMenuIcons.
   */
  private static RecordStore menuIconStore = null;
  private static RecordStore superCategoryStore = null;
  /**
   * Handle used by saveAdverts; it is null until openAllStores has run.
   */
  private static RecordStore advertStore = null;
  private static RecordStore themeStore = null;
  /**
   * Only checkOdpValue assigns this, and it closes it again in that method's finally block.
   */
  private static RecordStore odpStore = null;

  /**
   * Starts as due, so a missing store, a missing record or a short record all mean an update is
   * due.
   */
  public static boolean isUpdateDue() {
    boolean isDue = true;
    try {
      RecordStore rsUpdate = RecordStore.openRecordStore("rsUpdateTimeStamp", false);
      // Reads only the first record the enumeration yields; saveUpdateTime keeps this store at one
      // record.
      byte[] b = rsUpdate.enumerateRecords(null, null, false).nextRecord();
      ByteArrayInputStream bais = new ByteArrayInputStream(b);
      DataInputStream dis = new DataInputStream(bais);
      long time_marker = dis.readLong();
      // one week in milliseconds
      long ltDiff = time_marker + 604800000L;
      // Example: a stamp saved at time T and checked at T plus 3 days gives T plus 7 days, which
      // is later than now, so no update is due.
      if (ltDiff > System.currentTimeMillis())
      {
        isDue = false;
      }
      rsUpdate.closeRecordStore();
      dis.close();
      bais.close();
    }
    catch (Exception e) {}
    return isDue;
  }

  /**
   * Opening without create throws when the store does not exist, which sends control to the catch
   * and returns true.
   */
  public static boolean isTimeStampMissing()
  {
    try {
      RecordStore rsUpdate = RecordStore.openRecordStore("rsUpdateTimeStamp", false);

      rsUpdate.closeRecordStore();
      return false;
    }
    catch (Exception e) {}
    return true;
  }

  /**
   * Stores the current time as one 8-byte long, which isUpdateDue reads back.
   */
  public static void saveUpdateTime()
  {
    try {
      RecordStore rs = RecordStore.openRecordStore("rsUpdateTimeStamp", true);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      long time_marker = System.currentTimeMillis();
      dos.writeLong(time_marker);
      dos.flush();
      byte[] b = baos.toByteArray();

      // Overwrites the existing record instead of adding another, so the store holds a single
      // timestamp as long as only this method writes to it.
      if (rs.getNumRecords() > 0) {
        int recId = rs.enumerateRecords(null, null, false).nextRecordId();
        rs.setRecord(recId, b, 0, b.length);
      } else {
        rs.addRecord(b, 0, b.length);
      }

      rs.closeRecordStore();
      baos.close();
      dos.close();
    }
    catch (Exception e) {}
  }

  public static boolean hasThemeStore()
  {
    try {
      // This is an existence test: opening with create set to false throws when "rsTheme" is
      // absent, and that path returns false.
      RecordStore rsTheme = RecordStore.openRecordStore("rsTheme", false);
      if (rsTheme == null) {
        return false;
      }
      rsTheme.closeRecordStore();
      return true;
    }
    catch (Exception e) {}
    return false;
  }

  /**
   * All six deletes share one try, so the first failure skips every later store.
   */
  public static void deleteAllStores()
  {
    try {
      // deleteRecordStore fails on a store that is still open, so each store is fully closed
      // first. closeStore opens with create set to true, so a missing store is created and then
      // deleted instead of failing.
      closeStore("rsGame");
      RecordStore.deleteRecordStore("rsGame");

      closeStore("rsCat");
      RecordStore.deleteRecordStore("rsCat");

      closeStore("rsTheme");
      RecordStore.deleteRecordStore("rsTheme");

      closeStore("rsSuper");
      RecordStore.deleteRecordStore("rsSuper");

      closeStore("rsAdvert");
      RecordStore.deleteRecordStore("rsAdvert");

      closeStore("rsUpdate");
      RecordStore.deleteRecordStore("rsUpdate");
    }
    catch (Exception e) {}
  }

  // Closes the store repeatedly until it reports that it is no longer open.
  private static void closeStore(String name)
  {
    RecordStore rs = null;
    try {
      // MIDP returns one shared RecordStore per name and only really closes it after one close per
      // open, so this open adds to the count and the loop below has to drain it together with any
      // earlier opens.
      rs = RecordStore.openRecordStore(name, true);
    } catch (Exception e) {}
    boolean done = false;
    int errors = 0;
    while (!done) {
      try {
        rs.closeRecordStore();
      } catch (NullPointerException e) {
        // The open above failed, so there is nothing to close.
        e.printStackTrace();
        done = true;
      } catch (RecordStoreNotOpenException e) {
        done = true;
      } catch (RecordStoreException e) {
        // A general store error does not end the loop; it prints and tries to close again.
        e.printStackTrace();
      } catch (Exception e) {
        // Unexpected exceptions are counted, and the loop stops after the fourth one.
        errors++;
        if (errors > 3) {
          done = true;
        }
      }
    }
  }

  /**
   * Opens or creates each store and keeps the handles for the batch save methods. If one open
   * fails, the error is rethrown unchecked and the stores opened before it stay open.
   */
  public static void openAllStores()
  {
    try {
      gameStore = RecordStore.openRecordStore("rsGame", true);
      categoryStore = RecordStore.openRecordStore("rsCat", true);
      superCategoryStore = RecordStore.openRecordStore("rsSuper", true);
      advertStore = RecordStore.openRecordStore("rsAdvert", true);
      themeStore = RecordStore.openRecordStore("rsTheme", true);
      menuIconStore = RecordStore.openRecordStore("rsMIcons", true);
    }
    catch (Throwable t) {
      // Throwable is caught so that checked RecordStoreExceptions leave this undeclared method
      // without a throws clause.
      throw sneakyThrow(t);
    }
  }

  /**
   * Needs openAllStores first; a null or failing handle silently stops the closes that follow it.
   */
  public static void closeAllStores() {
    try {
      gameStore.closeRecordStore();
      categoryStore.closeRecordStore();
      superCategoryStore.closeRecordStore();
      advertStore.closeRecordStore();
      themeStore.closeRecordStore();
      menuIconStore.closeRecordStore();
    }
    catch (Exception e) {}
  }

  /**
   * Walks every record in the laid-out form int key, int length, image bytes, and returns the
   * image decoded from the last record visited. It returns null if the store is missing or that
   * last record fails to decode.
   */
  public static Image loadImages(String storeName)
  {
    RecordStore rs = null;Image im = null;
    try {
      rs = RecordStore.openRecordStore(storeName, false);

      // keepUpdated is true, so the enumeration follows changes to the store while it is in use.
      RecordEnumeration re = rs.enumerateRecords(null, null, true);
      int iCount = re.numRecords();

      for (int i = 0; i < iCount; i++) {
        int iRecordId = re.nextRecordId();
        byte[] bData = rs.getRecord(iRecordId);
        ByteArrayInputStream bais = new ByteArrayInputStream(bData);
        DataInputStream dis = new DataInputStream(bais);
        // The key is read only to move past it; this method does not filter by key.
        int iImageKey = dis.readInt();
        byte[] bImage = null;
        try {
          int length = dis.readInt();
          bImage = new byte[length];
          dis.readFully(bImage);
          im = Image.createImage(bImage, 0, bImage.length);
        } catch (Exception ex) {
          System.out.println("errror");
          im = null;
        }
      }
    }
    catch (InvalidRecordIDException ex) {}catch (Exception e) {}finally
    {
      try {
        if (rs != null)
          rs.closeRecordStore();
      } catch (Exception e) {}
    }
    return im;
  }

  /**
   * Returns every bought game with its record id attached, and saveBoughtGame uses that id to
   * overwrite in place. A missing store gives an empty Vector. A decoding failure is swallowed and
   * the games read before it are returned.
   */
  public static Vector loadBoughtGames() {
    RecordStore rs = null;
    RecordEnumeration re = null;
    Vector boughtGames = new Vector();
    GameInfo gi = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsBought", false);

      if (rs.getNumRecords() >= 1) {
        try {
          re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        while (re.hasNextElement()) {
          int rId = re.nextRecordId();
          b = rs.getRecord(rId);
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          gi = new GameInfo();
          gi.read(dis);
          // Without the record id, saveBoughtGame could not call setRecord on an existing entry.
          gi.setRecordId(rId);
          boughtGames.addElement(gi);
        }
      }

      return boughtGames;
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return boughtGames;
  }

  /**
   * Reloads and decodes the whole "rsBought" store on each call, then returns the first game with
   * a matching id, or null.
   */
  public static GameInfo findBoughtGame(int gameId) {
    GameInfo found_gi = null;
    Vector boughtGames = loadBoughtGames();
    for (int i = 0; i < boughtGames.size(); i++) {
      GameInfo gi = (GameInfo)boughtGames.elementAt(i);
      if (gi.getId() == gameId) {
        found_gi = gi;
        break;
      }
    }
    return found_gi;
  }

  public static void saveBoughtGame(GameInfo gi, String downloadUrl) throws RecordStoreException
  {
    try
    {
      // A stored entry with the same id and download URL makes this a no-op. Otherwise gi's URL is
      // overwritten before writing, so the caller's object changes too.
      GameInfo existingGame = findBoughtGame(gi.getId());
      if ((existingGame != null) && (existingGame.getDownloadUrl().equals(downloadUrl))) {
        return;
      }

      RecordStore rs = RecordStore.openRecordStore("rsBought", true);
      ByteArrayOutputStream baos = null;DataOutputStream dos = null;
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      try {
        gi.setDownloadUrl(downloadUrl);
        gi.write(dos);
        byte[] b = baos.toByteArray();
        // A game not yet bought is appended. A bought game whose URL changed is rewritten at the
        // record id that loadBoughtGames attached.
        if (existingGame == null) {
          rs.addRecord(b, 0, b.length);
        }
        else {
          rs.setRecord(existingGame.getRecordId(), b, 0, b.length);
        }

        dos.close();
        dos = null;
        baos.close();
        baos = null;
      }
      catch (IOException e) {}finally
      {
        // The store is closed before the streams; closing byte-array streams releases nothing, so
        // the order only matters for the store.
        rs.closeRecordStore();
        if (dos != null) {
          dos.close();
        }
        if (baos != null) {
          baos.close();
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Tests whether markUpdated has ever run, since opening without create throws when "rsUpdate" is
   * absent.
   */
  public static boolean hasUpdateStore()
  {
    try
    {
      RecordStore rsUpdate = RecordStore.openRecordStore("rsUpdate", false);
      if (rsUpdate == null) {
        return false;
      }
      rsUpdate.closeRecordStore();
      return true;
    }
    catch (Exception e) {}
    return false;
  }

  /**
   * Decodes every advert record in enumeration order, which MIDP leaves unspecified when no
   * comparator is given. A missing store gives an empty Vector, and a decoding failure returns the
   * adverts read before it.
   */
  public static Vector loadAdverts()
  {
    RecordStore rs = null;Vector adverts = new Vector();
    AdvertEntry advert = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsAdvert", false);

      if (rs.getNumRecords() >= 1) {
        RecordEnumeration re = null;
        try {
          re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        // numRecords is called again on each pass, so the bound follows the store's size at that
        // moment.
        for (int i = 0; i < re.numRecords(); i++) {
          System.out.println(i);

          b = re.nextRecord();
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          advert = new AdvertEntry();
          advert.read(dis);
          adverts.addElement(advert);
        }
      }
      return adverts;
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return adverts;
  }

  /**
   * Returns only the first record the enumeration yields, even when saveTheme has appended
   * several, or null when the store is missing or empty.
   */
  public static ThemeEntry loadTheme() {
    RecordStore rs = null;ThemeEntry theme = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsTheme", false);

      if (rs.getNumRecords() >= 1) {
        RecordEnumeration re = null;
        try {
          re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        for (int i = 0; i < re.numRecords(); i++) {
          System.out.println(i);

          b = re.nextRecord();
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          theme = new ThemeEntry();
          theme.read(dis);
          // Returning inside the loop still runs the finally block, so the store is closed.
          return theme;
        }
      }
      return theme;
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return theme;
  }

  /**
   * Drops categories whose game id list is empty, so findCategory and loadGamesInCategory never
   * see them.
   */
  public static Vector loadCategories() {
    RecordStore rs = null;Vector categories = new Vector();
    Category category = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsCat", false);

      if (rs.getNumRecords() >= 1) {
        RecordEnumeration re = null;
        try {
          re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        for (int i = 0; i < re.numRecords(); i++) {
          System.out.println(i);

          b = re.nextRecord();
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          category = new Category();
          category.readFrom(dis);
          // Example: a category read with zero game record ids is left out, while one with three
          // ids is kept.
          if (category.gameRecordIds.size() != 0)
          {
            categories.addElement(category);
          }
        }
      }
      return categories;
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return categories;
  }

  /**
   * Unlike loadBoughtGames and loadGamesByIds, this does not attach record ids to the games it
   * returns.
   */
  public static Vector loadGames() {
    RecordStore rs = null;Vector games = new Vector();
    GameInfo gi = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsGame", false);

      if (rs.getNumRecords() >= 1) {
        RecordEnumeration re = null;
        try {
          re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        for (int i = 0; i < re.numRecords(); i++) {
          System.out.println(i);

          b = re.nextRecord();
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          gi = new GameInfo();
          gi.read(dis);
          games.addElement(gi);
        }
      }
      return games;
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return games;
  }

  /**
   * Works only on non-empty categories, because loadCategories filters out the empty ones; it
   * returns the first match or null.
   */
  public static Category findCategory(int categoryId)
  {
    Vector categories = loadCategories();
    Category found_category = null;
    Category category = null;
    for (int i = 0; i < categories.size(); i++) {
      category = (Category)categories.elementAt(i);
      if (category.getCategoryId() == categoryId) {
        found_category = category;
        break;
      }
    }
    return found_category;
  }

  /**
   * Like findCategory, this only sees super-categories that list at least one game.
   */
  public static CategoryEntry findSuperCategory(int superId)
  {
    Vector categories = loadSuperCategories();
    CategoryEntry found_category = null;
    CategoryEntry category = null;
    for (int i = 0; i < categories.size(); i++) {
      category = (CategoryEntry)categories.elementAt(i);
      if (category.getSuperId() == superId) {
        found_category = category;
        break;
      }
    }
    return found_category;
  }

  /**
   * Applies the same empty-list filter as loadCategories, so every entry returned has at least one
   * game record id.
   */
  public static Vector loadSuperCategories() {
    RecordStore rs = null;Vector categories = new Vector();
    CategoryEntry category = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsSuper", false);

      if (rs.getNumRecords() >= 1) {
        RecordEnumeration re = null;
        try {
          re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        for (int i = 0; i < re.numRecords(); i++) {
          System.out.println(i);

          b = re.nextRecord();
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          category = new CategoryEntry();
          category.read(dis);
          if (category.gameRecordIds.size() != 0) {
            System.out.println(category.getLabel());

            categories.addElement(category);
          }
        }
      }
      return categories;
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return categories;
  }

  /**
   * Scans "rsGame" and returns the record id of the first game whose id matches. It returns -1
   * when there is no match, when the store is missing, or when a record fails to decode before the
   * match is reached.
   */
  public static int findGameRecordId(int gameId) {
    int recordId = -1;
    RecordStore rs = null;
    GameInfo gi = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsGame", false);
      RecordEnumeration re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement()) {
        gi = new GameInfo();
        int rId = re.nextRecordId();
        byte[] b = rs.getRecord(rId);
        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);
        gi.read(dis);
        if (gi.getId() == gameId) {
          recordId = rId;
          break;
        }
      }
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return recordId;
  }

  /**
   * Appends a record laid out as int key, int length, image bytes, which is the form loadImage,
   * loadImages and hasImageRecord read. Example: key 7 with a 3-byte image gives an 11-byte
   * record.
   */
  public static void saveImage(String storeName, int imageKey, byte[] b) throws RecordStoreException
  {
    try {
      RecordStore rs = null;

      byte[] bData = b;
      ByteArrayOutputStream baos = null;DataOutputStream dos = null;
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      dos.writeInt(imageKey);
      dos.writeInt(bData.length);
      // Writing the bytes one by one produces the same stream as writing the whole array at once.
      for (int i = 0; i < bData.length; i++) {
        dos.writeByte(bData[i]);
      }
      byte[] bImage = baos.toByteArray();

      rs = RecordStore.openRecordStore(storeName, true);
      try {
        System.out.println("Storing " + storeName + " to " + rs.getNextRecordID());

        // Always appends, so saving the same key twice leaves two records with that key.
        rs.addRecord(bImage, 0, bImage.length);
        dos.close();
        dos = null;
        baos.close();
        baos = null;
      }
      catch (IOException e) {}finally
      {
        rs.closeRecordStore();
        if (dos != null) {
          dos.close();
        }
        if (baos != null) {
          baos.close();
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Parses the value as a decimal int and appends it as a 4-byte record. A non-numeric string
   * throws NumberFormatException, which is rethrown unchecked.
   */
  public static void saveOdpValue(String odpValue)
  {
    try {
      int odpInt = Integer.parseInt(odpValue);

      ByteArrayOutputStream baos = null;DataOutputStream dos = null;
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);

      RecordStore rs = RecordStore.openRecordStore("rsOdp", true);
      try {
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        DataOutputStream dos2 = new DataOutputStream(baos2);
        dos2.writeInt(odpInt);
        byte[] b = baos2.toByteArray();
        rs.addRecord(b, 0, b.length);
        dos.close();
        dos = null;
        baos.close();
        baos = null;
      }
      catch (IOException e) {}finally
      {
        rs.closeRecordStore();
        if (dos != null) {
          dos.close();
        }
        if (baos != null) {
          baos.close();
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Compares the parsed value against the single record the enumeration yields first. A missing or
   * empty store gives false, while an unparsable argument is rethrown unchecked by the outer
   * catch.
   */
  public static boolean checkOdpValue(String odpValue)
  {
    try {
      boolean odpMatched = false;
      int oddkey = 0;
      // Parsing sits outside the inner try, so a NumberFormatException goes to the outer catch and
      // is rethrown instead of returning false.
      oddkey = Integer.parseInt(odpValue);
      System.out.println(odpValue);
      Vector boughtGames = new Vector();
      GameInfo gi = new GameInfo();
      byte[] b = null;
      ByteArrayInputStream bais = null;
      DataInputStream dis = null;
      try {
        odpStore = RecordStore.openRecordStore("rsOdp", false);

        RecordEnumeration re = odpStore.enumerateRecords(null, null, true);
        int i = re.numRecords();
        int index = re.nextRecordId();
        b = odpStore.getRecord(index);
        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);
        int odpkey = dis.readInt();
        System.out.println(odpkey);
        if (oddkey == odpkey) {
          odpMatched = true;
        }
      }
      catch (IOException e) {}catch (Throwable e) {}finally
      {
        if (odpStore != null) {
          odpStore.closeRecordStore();
        }
      }
      return odpMatched;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Appends a 4-byte record holding 1. Only the presence of "rsUpdate" is tested, by
   * hasUpdateStore, and the shown code never reads the value back.
   */
  public static void markUpdated() throws RecordStoreException, IOException
  {
    try {
      ByteArrayOutputStream baos = null;DataOutputStream dos = null;
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);

      RecordStore rs = RecordStore.openRecordStore("rsUpdate", true);
      try {
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        DataOutputStream dos2 = new DataOutputStream(baos2);
        dos2.writeInt(1);
        byte[] b = baos2.toByteArray();
        rs.addRecord(b, 0, b.length);
        dos.close();
        dos = null;
        baos.close();
        baos = null;
      }
      catch (IOException e) {}finally
      {
        rs.closeRecordStore();
        if (dos != null) {
          dos.close();
        }
        if (baos != null) {
          baos.close();
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Deletes one store for each entry, named by a prefix chosen from storeType (0 advert, 1 game, 2
   * super-category, 3 category, 10 menu) plus that entry's id. Example: type 1 with a game whose
   * id is 42 deletes "GAME:42".
   */
  public static void deleteRecordStores(int storeType, Vector entries) {
    for (int i = 0; i < entries.size(); i++) {
      String storeName = "";
      switch (storeType)
      {
      case 1:
        // The casts sit outside the try, so an entry of the wrong class for storeType throws
        // ClassCastException to the caller.
        GameInfo gi = (GameInfo)entries.elementAt(i);
        storeName = "GAME:" + gi.getId();
        break;
      case 0:
        AdvertEntry adi = (AdvertEntry)entries.elementAt(i);
        storeName = "ADVERT:" + adi.getAdvertKey();
        break;
      case 2:
        CategoryEntry ce = (CategoryEntry)entries.elementAt(i);
        storeName = "SUPER:" + ce.getSuperId();
        break;
      case 3:
        Category c = (Category)entries.elementAt(i);
        storeName = "CAT:" + c.getCategoryId();
        break;
      case 10:
        MenuEntry me = (MenuEntry)entries.elementAt(i);
        storeName = "MENU:" + me.getId();
      }

      System.out.println("deleting recordStore: " + storeName);
      try {
        RecordStore.deleteRecordStore(storeName);
      } catch (Exception e) {}
    }
  }

  public static void deleteTheme(ThemeEntry th) {
    try {
      RecordStore.deleteRecordStore("THEME:" + th.getThemeId());
    } catch (Exception e) {}
  }

  /**
   * Opens into the shared menuIconStore field instead of a local variable. Because MIDP counts
   * opens on one shared instance, the close in finally balances only this open, and a handle
   * opened by openAllStores stays usable.
   */
  public static Vector loadMenuIcons() {
    Vector menuIcons = new Vector();
    MenuEntry me = null;
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      menuIconStore = RecordStore.openRecordStore("rsMIcons", false);
      if (menuIconStore.getNumRecords() >= 1) {
        RecordEnumeration re = null;
        try {
          re = menuIconStore.enumerateRecords(null, null, false);
        }
        catch (RecordStoreNotOpenException e) {}
        for (int i = 0; i < re.numRecords(); i++) {
          System.out.println(i);
          b = re.nextRecord();
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          me = new MenuEntry();
          me.load(dis);
          menuIcons.addElement(me);
        }
      }
      return menuIcons;
    }
    catch (Exception e) {}finally
    {
      try {
        if (menuIconStore != null) {
          menuIconStore.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return menuIcons;
  }

  /**
   * Marks each entry's builtIn flag with bundle_info before saving it, which changes the caller's
   * objects, then appends it through the shared handle. openAllStores must have run first, and the
   * method does not check for duplicates.
   */
  public static void saveMenuIcons(Vector menuEntries, boolean bundle_info)
  {
    try {
      for (int i = 0; i < menuEntries.size(); i++) {
        ByteArrayOutputStream baos = null;DataOutputStream dos = null;
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        MenuEntry entry = (MenuEntry)menuEntries.elementAt(i);
        System.out.println(entry.getId());
        System.out.println(entry.getTitle());
        try {
          entry.builtIn = bundle_info;
          entry.save(dos);
          byte[] b = baos.toByteArray();
          menuIconStore.addRecord(b, 0, b.length);
          dos.close();
          dos = null;
          baos.close();
          baos = null;
        }
        catch (IOException e) {}finally
        {
          if (dos != null) {
            dos.close();
          }
          if (baos != null) {
            baos.close();
          }
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * ids holds record ids as decimal strings, such as the gameRecordIds of a category, and each one
   * is fetched directly with its record id attached. An IOException returns the games read so far,
   * while store errors propagate to the caller.
   */
  private static Vector loadGamesByIds(Vector ids) throws RecordStoreException, IOException
  {
    RecordStore rs = null;Vector games = new Vector();
    GameInfo gameInfo = new GameInfo();
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsGame", false);
      if (rs.getNumRecords() >= 1) {
        for (int i = 0; i < ids.size(); i++) {
          gameInfo = new GameInfo();
          // A stale id raises InvalidRecordIDException, a RecordStoreException; both callers catch
          // it and return an empty Vector, so one bad id empties the whole result.
          b = rs.getRecord(Integer.parseInt((String)ids.elementAt(i)));
          bais = new ByteArrayInputStream(b);
          dis = new DataInputStream(bais);
          gameInfo.read(dis);
          gameInfo.setRecordId(Integer.parseInt((String)ids.elementAt(i)));
          games.addElement(gameInfo);
        }
      }
      return games;
    } catch (IOException ioe) {
      return games;
    }
    finally {
      if (rs != null)
        rs.closeRecordStore();
      if (dis != null)
        dis.close();
      if (bais != null)
        bais.close();
    }
  }

  /**
   * id is a record id, not a game id. An empty store gives null, while a missing store or an
   * invalid id leaves the freshly constructed GameInfo unread and returns it.
   */
  public static GameInfo loadGame(int id)
  {
    RecordStore rs = null;GameInfo gameInfo = new GameInfo();
    byte[] b = null;
    ByteArrayInputStream bais = null;
    DataInputStream dis = null;
    try {
      rs = RecordStore.openRecordStore("rsGame", false);
      if (rs.getNumRecords() < 1) {
        gameInfo = null;
      } else {
        b = rs.getRecord(id);
        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);
        gameInfo.read(dis);
      }
    }
    catch (Exception e) {}finally
    {
      try {
        if (rs != null) {
          rs.closeRecordStore();
        }
      } catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}
      try
      {
        if (dis != null) {
          dis.close();
        }
      }
      catch (IOException e) {}
      try
      {
        if (bais != null) {
          bais.close();
        }
      }
      catch (IOException e) {}
    }

    return gameInfo;
  }

  /**
   * Opens with create set to true, so a missing store is created empty and the result is null. The
   * method scans every record and keeps the image from the last matching key in enumeration order.
   */
  public static Image loadImage(String storeName, int imageId)
  {
    RecordStore rs = null;Image im = null;
    try {
      rs = RecordStore.openRecordStore(storeName, true);

      RecordEnumeration re = rs.enumerateRecords(null, null, true);
      int iCount = re.numRecords();

      for (int i = 0; i < iCount; i++) {
        int iRecordId = re.nextRecordId();
        byte[] bData = rs.getRecord(iRecordId);
        ByteArrayInputStream bais = new ByteArrayInputStream(bData);
        DataInputStream dis = new DataInputStream(bais);
        int iImageKey = dis.readInt();
        byte[] bImage = null;
        // Non-matching records are skipped after their 4-byte key is read; a matching record that
        // fails to decode sets the result back to null.
        if (imageId == iImageKey) {
          try {
            int length = dis.readInt();
            bImage = new byte[length];
            dis.readFully(bImage);
            im = Image.createImage(bImage, 0, bImage.length);
          } catch (Exception ex) {
            System.out.println("errror");
            im = null;
          }
        }
      }

      return im;
    }
    catch (InvalidRecordIDException ex) {}catch (Exception e) {}finally
    {
      try {
        if (rs != null)
          rs.closeRecordStore();
      } catch (Exception e) {}
    }
    return im;
  }

  /**
   * If several categories share catId, the last one found supplies the ids. With no match the id
   * list stays empty and an empty Vector is returned.
   */
  public static Vector loadGamesInCategory(int catId) {
    Vector category_games = new Vector();
    Vector allCategories = loadCategories();
    Vector category_game_IDs = new Vector();
    for (int i = 0; i < allCategories.size(); i++) {
      Category categoryEntry = (Category)allCategories.elementAt(i);
      if (categoryEntry.getCategoryId() == catId) {
        category_game_IDs = categoryEntry.gameRecordIds;
      }
    }
    try {
      category_games = loadGamesByIds(category_game_IDs);
    }
    catch (RecordStoreNotFoundException e) {}catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}catch (IOException e) {}

    return category_games;
  }

  /**
   * Has the same selection rule as loadGamesInCategory, applied to super-categories filtered by
   * loadSuperCategories.
   */
  public static Vector loadGamesInSuperCategory(int superId) {
    Vector category_games = new Vector();
    Vector allCategories = loadSuperCategories();
    Vector category_game_IDs = new Vector();
    for (int i = 0; i < allCategories.size(); i++) {
      CategoryEntry categoryEntry = (CategoryEntry)allCategories.elementAt(i);
      if (categoryEntry.getSuperId() == superId) {
        category_game_IDs = categoryEntry.gameRecordIds;
      }
    }
    try {
      category_games = loadGamesByIds(category_game_IDs);
    }
    catch (RecordStoreNotFoundException e) {}catch (RecordStoreNotOpenException e) {}catch (RecordStoreException e) {}catch (IOException e) {}

    return category_games;
  }

  /**
   * Appends the theme instead of replacing it, while loadTheme returns only one record. If writing
   * throws IOException, it is swallowed and nothing is added.
   */
  public static void saveTheme(ThemeEntry theme) {
    try {
      ByteArrayOutputStream baos = null;DataOutputStream dos = null;
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      RecordStore rs = RecordStore.openRecordStore("rsTheme", true);
      try {
        theme.write(dos);
        byte[] b = baos.toByteArray();
        rs.addRecord(b, 0, b.length);
        dos.close();
        dos = null;
        baos.close();
        baos = null;
      }
      catch (IOException e) {}finally
      {
        if (dos != null)
          dos.close();
        if (baos != null) {
          baos.close();
        }
      }
      rs.closeRecordStore();
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Writes through advertStore, so openAllStores must have run; each advert is appended without
   * clearing earlier records.
   */
  public static void saveAdverts(Vector adverts) {
    try {
      for (int i = 0; i < adverts.size(); i++) {
        ByteArrayOutputStream baos = null;DataOutputStream dos = null;
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        AdvertEntry advert = (AdvertEntry)adverts.elementAt(i);
        try {
          advert.write(dos);
          byte[] b = baos.toByteArray();
          advertStore.addRecord(b, 0, b.length);
          dos.close();
          dos = null;
          baos.close();
          baos = null;
        }
        catch (IOException e) {}finally
        {
          if (dos != null) {
            dos.close();
          }
          if (baos != null) {
            baos.close();
          }
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Writes through categoryStore, which openAllStores must have opened; every call appends, so
   * earlier categories stay in the store.
   */
  public static void saveCategories(Vector categories)
  {
    try {
      for (int i = 0; i < categories.size(); i++) {
        ByteArrayOutputStream baos = null;DataOutputStream dos = null;
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        Category category = (Category)categories.elementAt(i);
        System.out.println(category.getCategoryId());
        System.out.println(category.getName());
        try {
          category.writeTo(dos);
          byte[] b = baos.toByteArray();
          categoryStore.addRecord(b, 0, b.length);
          dos.close();
          dos = null;
          baos.close();
          baos = null;
        }
        catch (IOException e) {}finally
        {
          if (dos != null) {
            dos.close();
          }
          if (baos != null) {
            baos.close();
          }
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Writes through superCategoryStore, which openAllStores must have opened; records are appended
   * in the order of the Vector.
   */
  public static void saveSuperCategories(Vector categories)
  {
    try {
      for (int i = 0; i < categories.size(); i++) {
        ByteArrayOutputStream baos = null;DataOutputStream dos = null;
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
        System.out.println(" super category count " + i);
        CategoryEntry category = (CategoryEntry)categories.elementAt(i);
        System.out.println(category.getSuperId());
        System.out.println(category.getLabel());
        try {
          category.write(dos);
          byte[] b = baos.toByteArray();
          superCategoryStore.addRecord(b, 0, b.length);
          dos.close();
          dos = null;
          baos.close();
          baos = null;
        }
        catch (IOException e) {}finally
        {
          if (dos != null) {
            dos.close();
          }
          if (baos != null) {
            baos.close();
          }
        }
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads only the 4-byte key of each record and stops at the first match. A missing store or a
   * record shorter than 4 bytes ends the scan with false.
   */
  public static boolean hasImageRecord(String storeName, int imageId)
  {
    try {
      RecordStore rs = null;
      try {
        rs = RecordStore.openRecordStore(storeName, false);

        RecordEnumeration re = rs.enumerateRecords(null, null, true);
        int iCount = re.numRecords();

        for (int i = 0; i < iCount; i++) {
          int iRecordId = re.nextRecordId();
          byte[] bData = rs.getRecord(iRecordId);
          ByteArrayInputStream bais = new ByteArrayInputStream(bData);
          DataInputStream dis = new DataInputStream(bais);
          int iImageKey = dis.readInt();
          if (imageId == iImageKey) {
            rs.closeRecordStore();
            return true;
          }
          dis.close();
          bais.close();
        }
      }
      catch (InvalidRecordIDException ex) {}catch (Exception ex) {}

      if (rs != null) {
        rs.closeRecordStore();
      }
      return false;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked under erasure, so the original throwable leaves as it is. Callers
    // write throw sneakyThrow(t) so that the method is seen as never returning normally.
    throw (T) thrown;
  }
}
