/*
 * Loads a game catalog from XML, taken either from a resource bundled with the application or from
 * an HTTP request, and builds games, categories, supercategories, adverts, a theme and main-menu
 * icons from it. load() first reads the previously saved entries through RecordStores.
 * parseCatalog then sends each top-level element to a parse method that reads up to that element's
 * end tag, and an entry found bundled in the saved lists keeps that flag and its stored path. Each
 * game is written to the game store while it is parsed, and its record number is linked into the
 * categories and supercategories parsed before it. After parsing, notifyListener asks for images
 * that are missing, removeDuplicates deletes saved entries that are absent from the new catalog,
 * and persist saves the other lists and closes the stores.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements StatusListener so that onStatusChanged can react to a user choice by showing the
 * catalog URL or by running the whole load again.
 */
public final class CatalogLoader implements StatusListener {
	
	/**
	 * The game that parseGame is filling in; it is replaced at each Game start tag and written out
	 * at the matching end tag.
	 */
	private GameInfo currentGame;
	/**
	 * Entries parsed from the current catalog, filled in the order their elements appear.
	 */
	private Vector games = new Vector();
	private Vector categories = new Vector();
    private Vector supercategories = new Vector();
    private Vector adverts = new Vector();
    private Vector menuIcons = new Vector();
	private XmlParser parser;
	/**
	 * Receives the total item count, the parsed games, theme and game icon requests, and the
	 * begin() call that ends a local load.
	 */
	private DownloadManager loadListener=null;
    /**
     * Receives step codes, progress values and most image requests; in remote mode its updater
     * field is set to this loader.
     */
    private DownloadManager progressListener;
	/**
	 * Value of the root element's id attribute; it is saved to the rsOdp store, checked in
	 * removeDuplicates and appended to every purchase URL.
	 */
	private String odpId;
    private String modelId;
    private String catalogUrl;
	/**
	 * True when the catalog comes from the bundled resource; entries parsed then are marked as
	 * coming from resources, and progress numbers are reported.
	 */
	private boolean local;
    private ThemeEntry theme;
    /**
     * The saved lists are reloaded from the record stores by each load(). They let parsing carry
     * over resource flags, and after removeDuplicates they hold the entries to delete.
     */
    private Vector savedGames = new Vector();
	private ThemeEntry savedTheme = null;
	private Vector savedSupercategories = new Vector();
	private Vector savedCategories = new Vector();
	/**
	 * Counts the games written in parseGame; the value right after the increment becomes the
	 * record number linked into categories, so the third game written is linked as "3".
	 */
	private int recordCount = 0;
	private Vector savedAdverts = new Vector();
	private Vector savedMenuIcons = new Vector();
	/**
	 * Set to 2 in parseCatalog and added to progress for each counted element, so 50 elements
	 * bring progress to 100.
	 */
	private int progressStep = 0;
	private int progress=0;

    /**
     * Sets the listeners and the mode before load(), because load() uses all three at once; the
     * type argument is not kept.
     */
    public CatalogLoader(int type,
			DownloadManager loadListener,
			DownloadManager progressListener, boolean local)
			throws IOException, RecordStoreException, InterruptedException {
		this.progressListener = progressListener;
		this.loadListener=loadListener;
		this.local=local;
		load();
	}
	
	/**
	 * Reads all saved lists first so the parse methods can compare ids with them, then parses the
	 * bundled resource or submits a download, depending on local.
	 */
	private void load() throws IOException{
		savedCategories=RecordStores.loadCategories();
		savedGames=RecordStores.loadGames();
		savedSupercategories=RecordStores.loadSuperCategories();
		savedTheme=RecordStores.loadTheme();
		savedAdverts=RecordStores.loadAdverts();
		savedMenuIcons=RecordStores.loadMenuIcons();
		
		if(local){
			InputStream is=null;
			int firstbyte;
			// When the resource is missing, nothing is parsed, but step 301, the current progress
			// and begin() are still reported so the caller can go on.
			if((is = this.getClass().getResourceAsStream(AppStrings.updateLocalPath))!=null){
				// skip the rest of a UTF-8 byte order mark
				if((firstbyte=is.read())==0xef||firstbyte==-17){
					is.skip(2);
                }else{
                	// A stream cannot give back the byte it has read, so when there is no byte
                	// order mark the resource is closed and opened again for the parser to get the
                	// first byte.
                	is.close();
                	is = this.getClass().getResourceAsStream(AppStrings.updateLocalPath);
                }
				parser = new XmlParser();
				// No charset is named, so the reader decodes with the platform default encoding.
				InputStreamReader isreader = new InputStreamReader(is);
				parser.setInput(isreader);
				// The finally block closes the reader even when parsing throws; the exception then
				// skips the notifications and begin() below.
				try{
					parseCatalog(parser);
				}finally{
					isreader.close();
				}
				// Image requests go out before the items are handed over, and begin() comes last,
				// after progress has been set to 100.
				notifyListener();
				loadListener.setItems(games,savedGames);
				progressListener.showStep(301);
				progressListener.setProgress(100);
				loadListener.begin(this);
			} else{
				progressListener.showStep(301);
				progressListener.setProgress(this.progress);
				loadListener.begin(this);
			}
		}else{
			try{
			HttpRequest request=new HttpRequest(9);
            request.init(AppStrings.updateRemoteUrl,DownloadManager.buildHeaders(),null,progressListener);
            // The reply may come before ResourceLoader stores this loader, so it is stored first.
            progressListener.updater = this;
	        NetworkWorker.nextWorker().submit(request);
			}catch(IOException ex){
				ex.printStackTrace();
			}
			progressListener.showStep(300);
		}
	}
	
	/**
	 * Parses a catalog from a stream the caller supplies. When skipbom is set, the first three
	 * characters read through the reader are dropped. Any Throwable is passed on unchanged through
	 * rethrow, checked ones included. Unlike the local branch of load(), this method does not call
	 * begin() or report progress.
	 */
	public final void loadFromStream(InputStream is,boolean skipbom) throws RecordStoreException, InterruptedException {
		try {
			parser = new XmlParser();
            InputStreamReader isreader = new InputStreamReader(is);
            if(skipbom) isreader.skip(3);
			parser.setInput(isreader);
			parseCatalog(parser);
			notifyListener();
			loadListener.setItems(games,savedGames);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/*
	 * Deletes the stored entries that are not part of the new download.
	 */
	public final void removeDuplicates() throws RecordStoreException {
		// Runs only when the saved ODP value fails the check or no update store exists; otherwise
		// nothing is deleted.
		if (!RecordStores.checkOdpValue(odpId)||!RecordStores.hasUpdateStore()) {
			GameInfo saved = null;
			GameInfo loaded = null;
			// Walks backwards so removeElementAt(i) does not shift entries not yet visited, and
			// stops at the first match so a repeated id removes entry i only once. What is left
			// after these loops are stored entries with no counterpart in the new catalog, and
			// only those are deleted below.
			for (int i = savedGames.size() - 1; i >= 0; i--) {
				saved = (GameInfo) savedGames.elementAt(i);
				for (int j = 0; j < games.size(); j++) {
					loaded = (GameInfo) games.elementAt(j);
					// Game ids are compared as numbers; a saved game that matches a loaded one
					// leaves the list and is kept in storage.
					if (saved.getId() == loaded.getId()) {
						savedGames.removeElementAt(i);
						break;
					}
				}
			}
			Category catSaved = null;
			Category catLoaded = null;
			for (int i = savedCategories.size() - 1; i >= 0; i--) {
				catSaved = (Category) savedCategories.elementAt(i);
				for (int j = 0; j < categories.size(); j++) {
					catLoaded = (Category) categories.elementAt(j);
					if (catSaved.getCategoryId() == catLoaded.getCategoryId()) {
						savedCategories.removeElementAt(i);
						break;
					}
				}
			}
			CategoryEntry catSuperSaved = null;
			CategoryEntry catSuperLoaded = null;
			for (int i = savedSupercategories.size() - 1; i >= 0; i--) {
				catSuperSaved = (CategoryEntry) savedSupercategories.elementAt(i);
				for (int j = 0; j < supercategories.size(); j++) {
					catSuperLoaded = (CategoryEntry) supercategories.elementAt(j);
					if (catSuperSaved.getSuperId() == catSuperLoaded.getSuperId()) {
						savedSupercategories.removeElementAt(i);
						break;
					}
				}
			}
			AdvertEntry advertSaved = null;
			AdvertEntry advertLoaded = null;
			for (int i = savedAdverts.size() - 1; i >= 0; i--) {
				advertSaved = (AdvertEntry) savedAdverts.elementAt(i);
				for (int j = 0; j < adverts.size(); j++) {
					advertLoaded = (AdvertEntry) adverts.elementAt(j);
					// Advert keys are strings, so they are compared with equals rather than ==.
					if (advertSaved.getAdvertKey().equals(advertLoaded.getAdvertKey())) {
						savedAdverts.removeElementAt(i);
						break;
					}
				}
			}
			MenuEntry menuSaved = null;
			MenuEntry menuLoaded = null;
			for (int i = savedMenuIcons.size() - 1; i >= 0; i--) {
				menuSaved = (MenuEntry) savedMenuIcons.elementAt(i);
				for (int j = 0; j < menuIcons.size(); j++) {
					menuLoaded = (MenuEntry) menuIcons.elementAt(j);
					// A saved icon marked builtIn is never taken out of the list here, even when
					// its id appears in the new catalog, so it stays among the entries passed on
					// for deletion.
					if (menuSaved.getId() == menuLoaded.getId()&&!menuSaved.builtIn) {
						savedMenuIcons.removeElementAt(i);
						break;
					}
				}
			}
			RecordStores.deleteRecordStores(0, savedAdverts);
			RecordStores.deleteRecordStores(1, savedGames);
			RecordStores.deleteRecordStores(3, savedCategories);
			RecordStores.deleteRecordStores(2, savedSupercategories);
			RecordStores.deleteRecordStores(10, savedMenuIcons);
		}
	}
	
	/*
	 * Saves the parsed catalog entries and closes the record stores.
	 */
	public final void persist() throws RecordStoreException, IOException {
			// Games are not saved here because parseGame writes each one to the game store as it
			// is parsed; closeAllStores comes last, after every save.
			RecordStores.saveMenuIcons(menuIcons,local);
			RecordStores.saveCategories(categories);
			RecordStores.saveAdverts(adverts);
			RecordStores.saveSuperCategories(supercategories);
			// The theme is saved only when this catalog had a Theme element.
			if(theme!=null) 
				RecordStores.saveTheme(theme);
		RecordStores.closeAllStores();
	}

	/**
	 * Parses the catalog header and its entries.
	 * @param parser
	 */
	private void parseCatalog(XmlParser parser) {
        // Moves to the root element so its attributes can be read; the expect call below then
        // checks that this event is the ODP start tag.
        parser.next();
        String header_id;
        int gCounter = 0;
        int totEntries = 0;
        
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String key = parser.getAttributeName(i);
            if (key.equals("version"))
            	parser.getAttributeValue(i);
            if (key.equals("id"))
                odpId = parser.getAttributeValue(i);
            if (key.equals("modelid"))
                modelId = parser.getAttributeValue(i);
            if(key.equals("URL"))
            	catalogUrl=parser.getAttributeValue(i);
            if (key.equals("games"))
            	gCounter = Integer.parseInt(parser.getAttributeValue(i));
            if (key.equals("items"))
            	totEntries = Integer.parseInt(parser.getAttributeValue(i));
        }
        System.out.println("ODPID IS = " + odpId);
        // Only printed: items 10 and games 4 give (10-4)+3*4 = 18.
        System.out.println("**************Everything = "+((totEntries-gCounter)+3*gCounter));
      loadListener.setTotal(totEntries);
        try {
            // Any failure, such as the store not existing yet, is ignored, so the new value is
            // written into an empty store.
            RecordStore.deleteRecordStore("rsOdp");
        } catch (Exception ioerror1) {
        }
        RecordStores.saveOdpValue(odpId);
        progressStep = 2;
        	// Every store is cleared and reopened before the first entry is parsed, so the saved
        	// entries read in load() now exist only in the in-memory saved lists.
        	RecordStores.deleteAllStores();
        	RecordStores.openAllStores();
        parser.expect(XmlPullParser.START_TAG, null, "ODP");
        do {
            if (parser.next() == XmlPullParser.END_DOCUMENT)
                break;
            // Any event named ODP ends the loop. When this catalog had no Theme but a saved theme
            // exists, the stale theme and menus are removed before returning.
            if (parser.getName().equals("ODP"))
            {
            	System.out.println("finished here");
            	if(theme==null&&savedTheme!=null){
            	removeStaleMenus();
            	return;
            	}
            	else break;
            }
            // Only start tags of the five known elements are handled, and each parse method reads
            // up to that element's end tag, so the loop goes on at the level of the root's
            // children.
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if ((header_id = parser.getName()) != null) {
                    if (header_id.equals("Theme")) {
                    	parseTheme(parser);
                        progress+=progressStep;
                        System.out.println(progress);
                        progressListener.showStep(303);
                        // Progress numbers go out only in local mode; a remote load reports step
                        // codes only.
                        if(local)progressListener.setProgress(progress);
                    }
                    if (header_id.equals("Advert")) {
                    	parseAdvert(parser);
                        progress+=progressStep;
                        System.out.println(progress);
                        progressListener.showStep(307);
                        if(local)progressListener.setProgress(progress);
                    }
                    if (header_id.equals("Supercategory")) {
                    	parseSupercategory(parser);
                    	progress+=progressStep;
                    	System.out.println(progress);
                         progressListener.showStep(305);
                         if(local)progressListener.setProgress(progress);
                    }
                    if (header_id.equals("Category")) {
                    	parseCategory(parser);
                    	progress+=progressStep;
                    	System.out.println(progress);
                         progressListener.showStep(305);
                         if(local)progressListener.setProgress(progress);
                    }
                    // A Game does not add progressStep here, because parseGame adds it itself in
                    // local mode.
                    if (header_id.equals("Game")) {
                    	parseGame(parser);
                    	System.out.println(progress);
                          progressListener.showStep(304);
                          if(local)progressListener.setProgress(progress);
                    }
                }
            } 
        } while (true);
    }
	
	/**
	 * Parse advert from the catalog.
	 * @param parser
	 */
	private void parseAdvert(XmlParser parser) {
		// Reads the id, URL and Image attributes in any order; an attribute that is absent leaves
		// that field unset.
		AdvertEntry advertTemp = new AdvertEntry();
		int count = parser.getAttributeCount();
        for (int i=0;i<count; i++) {
            String key = parser.getAttributeName(i);
            if (key.equals("id"))
            	advertTemp.setAdvertKey(parser.getAttributeValue(i));
            
            if (key.equals("URL"))
            	advertTemp.setAdvertUrl(parser.getAttributeValue(i));
            
            if (key.equals("Image"))
            	advertTemp.setImagePath(parser.getAttributeValue(i));
        }
        // A local advert counts as bundled. A downloaded one counts as bundled only when a saved
        // advert with the same key was bundled, and then it uses that advert's stored image path,
        // so no download is requested for it.
        advertTemp.fromResources=local;
        for(int j = 0; j < savedAdverts.size(); j++){
   		 	AdvertEntry savedAdvert = (AdvertEntry) savedAdverts.elementAt(j);
   		 	if(savedAdvert.getAdvertKey().equals(advertTemp.getAdvertKey())){
   		 		if(savedAdvert.fromResources){
   		 			advertTemp.fromResources=true;
   		 			advertTemp.setImagePath(savedAdvert.getImagePath());
   		 		}
   		 	}
   	 }
        // The advert is added whether or not a match was found.
        adverts.addElement(advertTemp);
   }	
	
	/**
	 * Parse game categories from catalog.xml
	 * @param parser
	 */
	private void parseCategory(XmlParser parser) {
		// The id and image come from attributes, and the name comes from the element's text.
		String temp_catId = null;
		String temp_Image = null;
		String temp_catName = null;
		
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String key = parser.getAttributeName(i);
            if (key.equals("id"))
            	temp_catId=parser.getAttributeValue(i);
            if (key.equals("Image"))
            	temp_Image=parser.getAttributeValue(i);
        }
        temp_catName=parser.getText().trim();
        Category catTemp = new Category(temp_catId, temp_Image, temp_catName);
        catTemp.inResources=local;
        for(int i = 0; i < savedCategories.size(); i++){
   		 	Category savedCatTemp = (Category) savedCategories.elementAt(i);
   		 	// Ids are compared as numbers; a bundled saved category passes its flag and image path
   		 	// on to the new one.
   		 	if(catTemp.getCategoryId() == savedCatTemp.getCategoryId()){
   		 		if(savedCatTemp.inResources){
   		 			catTemp.inResources = true;
		 			catTemp.imagePath = savedCatTemp.imagePath;
   		 		}
   		 	}
   	 }
        categories.addElement(catTemp);
    }
	
	/**
	 * Parse games supercategory from the catalog.
	 * @param parser
	 */
	private void parseSupercategory(XmlParser parser) {
		// Reads the attributes and then each following event up to the Supercategory end tag,
		// taking the title and desc texts found on the way.
		CategoryEntry temp_CatEntry = new CategoryEntry();
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String key = parser.getAttributeName(i);
            if (key.equals("id"))
            	temp_CatEntry.setSuperId(parser.getAttributeValue(i));
            if (key.equals("Image"))
            	temp_CatEntry.setResourcePath(parser.getAttributeValue(i));
        }
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // The entry is added only when its end tag is reached; if the document ends first, the
            // entry is dropped.
            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("Supercategory")) {
            	temp_CatEntry.fromResources=local;
            	for(int j = 0; j < savedSupercategories.size(); j++){
            		 	CategoryEntry savedCatTemp = (CategoryEntry) savedSupercategories.elementAt(j);
            		 	if(temp_CatEntry.getSuperId() == savedCatTemp.getSuperId()){
            		 		if(savedCatTemp.fromResources){
            		 			temp_CatEntry.fromResources=true;
            		 			temp_CatEntry.setResourcePath(savedCatTemp.getResourcePath());
            		 		}
            		 	}
            	 	}
                supercategories.addElement(temp_CatEntry);
                break;
            }
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String curTag = null;
                if ((curTag = parser.getName()) != null) {
                    if (curTag != null && curTag.equals("title")) {
                    	temp_CatEntry.setLabel(parser.getText().trim());
                    }
                    if (curTag != null && curTag.equals("desc")) {
                    	temp_CatEntry.setDescription(parser.getText().trim());
                    }
                }
            }
        }
	} 

	 /**
	 * Parse theme element from the catalog.
     * @param parser 
	 */
	private void parseTheme(XmlParser parser) {
		// Replaces any earlier theme. A missing id leaves 0, a non-numeric id throws, and a
		// missing URL leaves an empty resource path.
		theme = new ThemeEntry();
		 int count = parser.getAttributeCount();
	        String rsPath = ""; int themeId = 0;
	        for (int i = 0; i < count; i++) {
	            String key = parser.getAttributeName(i);
	            if (key.equals("id"))
	            	themeId= (Integer.parseInt(parser.getAttributeValue(i)));
	            if(key.equals("URL"))
	            	rsPath=parser.getAttributeValue(i);
	        }
	        theme.setThemeId(themeId);
	        theme.setFromResources(local);
	        theme.setResourcePath(rsPath);
		System.out.println("here");
		if(savedTheme!=null){
			// A theme id that differs from the saved one makes the saved theme and its generated
			// menu stores be removed before the new icons are read.
			if(theme.getThemeId()!=savedTheme.getThemeId()){
				removeStaleMenus();
			}
		}
		 String curTag;
	        while (parser.next() != XmlPullParser.END_DOCUMENT) {
	            if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("Theme")) {
	                break;
	            }
	            if (parser.getEventType() == XmlPullParser.START_TAG) {
	                if ((curTag = parser.getName()) != null) {
	                   // Each MainMenuIcon is read up to its own end tag, inside the outer loop
	                   // that runs up to the Theme end tag.
	                   if (curTag.equals("MainMenuIcon")){
	                	   MenuEntry menuTemp = new MenuEntry();
	                	    count = parser.getAttributeCount();
	                	    for (int i = 0; i < count; i++) {
	        	                String key = parser.getAttributeName(i);
	        	                if (key.equals("id"))
	        	                	menuTemp.setId(Integer.parseInt(parser.getAttributeValue(i)));
	        	                if (key.equals("Image"))
	        	                	menuTemp.setPath(parser.getAttributeValue(i));
	        	            }
	        	            while (parser.next() != XmlPullParser.END_DOCUMENT) {
	        	                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("MainMenuIcon")) {
	        	                    // Same rule as for adverts: local icons count as built in, and
	        	                    // a downloaded icon inherits the flag and path of a built-in
	        	                    // saved icon with the same id.
	        	                    menuTemp.builtIn=local;
	        	                   for(int j = 0; j < this.savedMenuIcons.size(); j++){
	        	                   		 	MenuEntry savedTemp = (MenuEntry) savedMenuIcons.elementAt(j);
	        	                   		 	if(menuTemp.getId() == savedTemp.getId()){
	        	                   		 		if(savedTemp.builtIn){
	        	                   		 			menuTemp.builtIn=true;
	        	                   		 			menuTemp.setPath(savedTemp.getPath());
	        	                   		 		}
	        	                   		 	}
	        	                   	 	}
	        	                   this.menuIcons.addElement(menuTemp);
	        	                    break;
	        	                }
	        	                if (parser.getEventType() == XmlPullParser.START_TAG) {
	        	                    String tag = "";
	        	                    if ((tag = parser.getName()) != null) {
	        	                    	if (tag.equals("title"))
	        	                    	menuTemp.setTitle(parser.getText());
	        	                    	if (tag.equals("description")){
	        	                    		String menuDescription=parser.getText();
	        	                    			AppStrings.toUtf8(menuDescription);
	        	                    	}
	        	                    }
	        	                }
	        	            }
	                   }
	                }
	            }
	        }
	}
	
	/**
	 * Parse game structure from the catalog.
	 * @param parser
	 */
	private void parseGame(XmlParser parser) {
		 // The game id comes from the first attribute, whatever its name is. The child elements
		 // fill the game until the Game end tag, where the game is stored and linked, and then the
		 // method returns.
		 try {
	         this.currentGame = new GameInfo();
	         currentGame.setId(Integer.parseInt(parser.getAttributeValue(0)));
	         boolean testfound=false;
	         
	         while (parser.next() != XmlPullParser.END_DOCUMENT) {
	             if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("Game")) {
	            	 // The game is added before its flags are set; because the list holds the same
	            	 // object, the later changes still show through it.
	            	 games.addElement(currentGame);
	                 if (local)
	                	 currentGame.inResources = true;
	            	 currentGame.inResources=local;
	            	 
	            	 // A bundled saved copy gives the game its path, and testfound then stops an
	            	 // icon request further down.
	            	 for(int j = 0; j < savedGames.size(); j++){
	            		 	GameInfo gameTemp = (GameInfo) savedGames.elementAt(j);
	            		 	if(currentGame.getId() == gameTemp.getId()){
	            		 		// already stored from the resources
	            		 		if(gameTemp.inResources){
	            		 			currentGame.inResources = true;
	            		 			currentGame.setPath(gameTemp.getPath());
	            		 			testfound = true;
	            		 		}
	            		 	}
	            	 	}

	            	 RecordStore store = RecordStores.gameStore;
	            	 ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	            	 DataOutputStream out = new DataOutputStream(bytes);
	            	 // The counter goes up before the write, so the record number stays in step
	            	 // with the count of games written even when the write fails.
	            	 recordCount++;
	            	 try {
	            		 currentGame.write(out);
	            		 byte[] data = bytes.toByteArray();
	            		 store.addRecord(data, 0, data.length);
	            		 // link the new record to the supercategories and categories of the game
	            		 for (int j = 0; j < supercategories.size(); j++) {
	            			 CategoryEntry entry = (CategoryEntry) supercategories.elementAt(j);
	            			 int superId = entry.getSuperId();
	            			 Vector ids = currentGame.getSupercategoryIds();
	            			 for (int k = 0; k < currentGame.getSupercategoryIds().size(); k++) {
	            				 if (Integer.parseInt((String) ids.elementAt(k)) == superId) {
	            					 entry.gameRecordIds.addElement(recordCount + "");
	            				 }
	            			 }
	            		 }
	            		 for (int j = 0; j < categories.size(); j++) {
	            			 Category category = (Category) categories.elementAt(j);
	            			 int categoryId = category.getCategoryId();
	            			 Vector ids = currentGame.getCategoryIds();
	            			 for (int k = 0; k < currentGame.getCategoryIds().size(); k++) {
	            				 if (Integer.parseInt((String) ids.elementAt(k)) == categoryId) {
	            					 category.gameRecordIds.addElement(recordCount + "");
	            				 }
	            			 }
	            		 }
	            		 out.close();
	            		 out = null;
	            		 bytes.close();
	            		 bytes = null;
	            	 } catch (IOException ex) {
	            		 if (out != null) {
	            			 out.close();
	            		 }
	            		 if (bytes != null) {
	            			 bytes.close();
	            		 }
	            	 } catch (Throwable ex) {
	            		 if (out != null) {
	            			 out.close();
	            		 }
	            		 if (bytes != null) {
	            			 bytes.close();
	            		 }
	            		 throw ex;
	            	 }
	            	 
	            	 // request the icon when it is neither stored nor local
	            	 if(RecordStores.hasImageRecord("GAME:"+currentGame.getId(), 7)==false){
	            		 if(!local){ //Not a local game
	            			 if(testfound==false){
	            			 deliverItem(7,currentGame,currentGame.getPath()+"icon.png");
	            			 }
	            		 }
	            	 }
	            	 if(local){
	            		 progress+=progressStep;
	            		 progressListener.setProgress(progress);
	            	 }
	                 return;
	             }
	             if (parser.getEventType() == XmlPullParser.START_TAG) {
	                 String curTag = null;
	                 // Recognised child elements are read; an unknown tag is passed over, and its
	                 // children are met later as ordinary events of this loop.
	                 if ((curTag = parser.getName().trim()) != null) {
	                     if (curTag != null && curTag.equals("Title")) {
	                         currentGame.setTitle(parser.getText().trim());
	                         continue;
	                     }
	                     if (curTag != null && curTag.equals("PrefOrder")) {
	                    	 System.out.println(parser.getText());
	                    	 continue;
	                     }
	                     if (curTag != null && curTag.equals("LongDescription")) {
	                         currentGame.setLongDescription(parser.getText().trim());
	                         continue;
	                     }
	                     if (curTag != null && curTag.equals("ShortDescription")) {
	                         currentGame.setShortDescription(parser.getText().trim());
	                         continue;
	                     }
	                     if (curTag != null && curTag.equals("supercategories")) {
	                         while (parser.next() != XmlPullParser.END_DOCUMENT) {
	                             if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("supercategories"))
	                                 break;
	                             if (parser.getEventType() == XmlPullParser.START_TAG) {
	                                 String subTag = parser.getName();
	                                 if (subTag != null && subTag.equals("supercategory")) {
	                                     // Each supercategory id is the first attribute of its
	                                     // child element and is kept as a string, to be parsed
	                                     // when the game is linked.
	                                     currentGame.addSupercategoryId(parser.getAttributeValue(0));
	                                     parser.getText();
	                                     continue;
	                                 }
	                             }
	                         }
	                         continue;
	                     }
	                     if (curTag != null && curTag.equals("categories")) {
	                         while (parser.next() != XmlPullParser.END_DOCUMENT) {
	                             if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("categories"))
	                                 break;
	                             if (parser.getEventType() == XmlPullParser.START_TAG) {
	                                 String subTag = parser.getName();
	                                 if (subTag != null && subTag.equals("category")) {
	                                    currentGame.addCategoryId(parser.getAttributeValue(0));
	                                     continue;
	                                 }
	                             }
	                         }
	                         continue;
	                     }
	                     if (curTag != null && curTag.equals("Images")) {
	                    	 // The first attribute is the image base path; the next three are only
	                    	 // checked to be integers, and a non-numeric one throws
	                    	 // NumberFormatException, which ends the parse.
	                    	 currentGame.setPath(parser.getAttributeValue(0));
	                    	 Integer.parseInt(parser.getAttributeValue(1));
	                     	 Integer.parseInt(parser.getAttributeValue(2));
	                     	 Integer.parseInt(parser.getAttributeValue(3));
	                         continue;
	                     }
	                     
	                     // A Price element is skipped; the price comes from the Purchase element
	                     // instead.
	                     if (curTag != null && curTag.equals("Price")) {
	                    	 
	                     }else{
	                    	 if (curTag != null && curTag.equals("FileSize")) {
	                    		currentGame.setFileSize(parser.getText());
	                            continue;
	                        }
	                     if (curTag != null && curTag.equals("Purchase")){
							// Purchase attributes are read by position: order, label and then
							// price.
							if(parser.getAttributeValue(0)!=null)currentGame.setPurchaseOrder(Integer.parseInt(parser.getAttributeValue(0)));
							if(parser.getAttributeValue(1)!=null)currentGame.setPurchaseLabel(parser.getAttributeValue(1));
							if(parser.getAttributeValue(2)!=null)currentGame.setPrice(parser.getAttributeValue(2));
							// Example: text "buy?g=5", modelId "M1", odpId "7" and a third
							// attribute "1.99" give
							// "buy?g=5&ModelId=M1&DeliveryOption=1&OdpId=7&Price=1.99". When the
							// third attribute is null, setPrice is skipped and Price carries
							// whatever price was set before.
							currentGame.setPurchaseUrl(parser.getText().trim()+"&ModelId="
									+ modelId+"&DeliveryOption=1"+"&OdpId="
									+ odpId+"&Price="+currentGame.getPrice());
	                             continue;
	                     }else   if (curTag != null && curTag.equals("AlsoBought")) {
                            // AlsoBought is read up to its end tag so that its GameID children are
                            // not taken for game fields; their texts are not kept.
                            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                                if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equals("AlsoBought"))                           
                                    break;
                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                    String subTag = parser.getName();
                                    if (subTag != null && subTag.equals("GameID")) {
                                    	 parser.getText();
                                        continue;
                                    }
                                }
                            }
	                     }
	                     }
	                 }
	             }
	         }
	     } catch (Throwable t) {
	    	 // Passes on any failure, such as a bad number, without wrapping it.
	    	 throw rethrow(t);
	     }
	}

	/**
	 * Requests the images of the entries that are neither stored nor
	 * bundled with the application.
	 */
	private void notifyListener() {
	// Requests an image for each parsed entry that has no stored image record and is not bundled;
	// the theme goes through loadListener and all others go through progressListener.
	int i = 0;
        // The theme depends on local rather than on a per-entry flag, so a local catalog never
        // requests it.
        if (theme!=null&&!RecordStores.hasImageRecord("THEME:"+theme.getThemeId(),4)&&!local) {
            deliverItem(4,theme,theme.getResourcePath());
        }
        AdvertEntry adv;
        for (i = 0; i < adverts.size(); i++) {
            adv = (AdvertEntry) adverts.elementAt(i);
            if(!RecordStores.hasImageRecord("ADVERT:"+adv.getAdvertKey(),0)&&!adv.fromResources){
            	progressListener.request(adv.getImagePath(),0,adv);
            }
        }
        MenuEntry menuIcon;
        for (i = 0; i < menuIcons.size(); i++) {
            menuIcon = (MenuEntry) menuIcons.elementAt(i);
            if(!RecordStores.hasImageRecord("MENU:"+menuIcon.getId(),10)&&!menuIcon.builtIn){
            	progressListener.request(menuIcon.getPath(),10,menuIcon);
            }
        }
        
        Category saved = null;
        for (i = 0; i < categories.size(); i++) {
            saved = (Category) categories.elementAt(i);
            if(!RecordStores.hasImageRecord("CAT:"+saved.getCategoryId(),3)&&!saved.inResources)
            	progressListener.request(saved.imagePath,3,saved);
        }
        CategoryEntry entry = null;
        for (i = 0; i < supercategories.size(); i++) {
            entry = (CategoryEntry) supercategories.elementAt(i);
            if(!RecordStores.hasImageRecord("SUPER:"+entry.getSuperId(), 2)&&!entry.fromResources)
            	progressListener.request(entry.getResourcePath(),2,entry);
        }
        GameInfo game = null;
        for (i = 0; i < this.games.size(); i++) {
        	game=(GameInfo) games.elementAt(i);
        	if(!RecordStores.hasImageRecord("GAME:"+game.getId(),7)&&!game.inResources)
        		progressListener.request(game.getPath()+"icon.png",7,game);
        }
	}

	/**
	 * Sends a single request to loadListener rather than progressListener.
	 */
	private void deliverItem(int rsStore, Object entry, String path) {
			loadListener.request(path,rsStore,entry);
	}

	/**
	 * Choice 0 shows the catalog URL, which is null if the last catalog had no URL attribute.
	 */
	public final void onStatusChanged(int action, int choice, Object data) {
		// Choice 1 reruns load(), which rereads the saved stores and then parses or downloads
		// again.
		if (choice == 0) {
			loadListener.showMessage(catalogUrl);
		}
		if(choice == 1) {
			try{
				load();
			} catch (IOException ex) {
				ex.printStackTrace();
			}catch (IndexOutOfBoundsException ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes the saved theme and each saved menu icon with a negative id, both its record store
	 * and its list entry; walking backwards keeps the indexes that are not yet visited valid.
	 */
	private void removeStaleMenus(){
		RecordStores.deleteTheme(savedTheme);
        if (savedMenuIcons != null) { 
            for (int i = savedMenuIcons.size()-1; i >= 0; i--) {
				if (((MenuEntry) savedMenuIcons.elementAt(i)).getId()<0) {
                    try {
                        RecordStore.deleteRecordStore("MENU:"+((MenuEntry) savedMenuIcons.elementAt(i)).getId());
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    }
                    savedMenuIcons.removeElementAt(i);
                }
            }
        }
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generics are erased, so the cast checks nothing and the original Throwable is thrown
		// unchanged; the RuntimeException return type lets callers write throw rethrow(t), so the
		// compiler knows the code does not go on.
		throw (T) thrown;
	}
}
