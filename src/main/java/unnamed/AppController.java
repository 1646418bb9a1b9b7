/*
 * Drives the application's screen flow. It owns one layered scene that holds an art panel, a
 * soft-key bar, a selection menu, a prompt stack and the current screen, and it swaps the current
 * screen when a new target state is requested. When a screen with a listener is showing, setState
 * only starts that screen's slide-out; otherwise it calls rebuildScreen at once. rebuildScreen
 * also runs when a screen sends event 4 or 2 through onItemEvent, and it builds the screen for
 * targetState, pushes a back-history key and rotates adverts. Keys are routed by mode to dialogs,
 * the menu, the advert actions or the screen, and loader callbacks update the splash screen or
 * fall back to the home state.
 */
package unnamed;

import com.lanreria.ea.odp.EAMidlet;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class AppController implements StatusListener, KeyHandler, ItemListener {

    /**
     * Starts from whether a theme store exists and becomes true in onDataLoaded; it picks download
     * (5) or home (1) at start, and its negation is passed to DownloadManager in state 5.
     */
    private boolean cacheReady;
    /**
     * Scene set as the host screen; handleKey and the key-release and key-repeat handlers ignore
     * input whenever another scene (the portrait prompt) is showing instead.
     */
    private Scene layerStack;
    /**
     * Stays null until data is present; rebuildScreen and refreshArt skip advert work while it is
     * null.
     */
    private ItemRotator feed;
    private BaseScreen currentScreen;
    private ArtPanel artPanel;
    /**
     * These three are created together in the first rebuild whose target is not 0, so they are
     * null while only the logo splash has been built.
     */
    private static SoftKeyBar softKeyBar;
    private static PromptStack dialogs;
    private static SelectionMenu menu;
    private EAMidlet midlet;
    private boolean dataReady;
    /**
     * Items shown by MenuScreen in state 4; entering state 4 from home clears them before the RSS
     * loader starts.
     */
    private Vector pendingItems;
    private GameEntry selectedNewsItem;
    /**
     * Back-navigation stack of CacheKey entries, one per visited screen, with consecutive equal
     * keys stored once.
     */
    private Stack history;
    /**
     * The advert changes on every refreshInterval-th rebuild of a non-detail screen; refreshArt
     * resets refreshCounter to 0.
     */
    private int refreshInterval;
    private int refreshCounter;
    // 16: advert link actions, 32: keys go to the current screen, 48: menu open
    private int mode;
    /**
     * activeState is the state of the screen on display, and targetState is the one requested;
     * they differ while a slide-out is pending.
     */
    private static int activeState;
    private static int targetState;
    /**
     * These ids start at -1 (static block) and are set by screen events or restored from history
     * entries.
     */
    private static int selectedId;
    private static int selectedGroupId;
    private static int selectedListId;
    private static boolean portraitMode;
    private static Image background;
    /**
     * Static and reset only in the static block, so the update prompt in state 1 appears at most
     * once per run.
     */
    private static boolean promptShown;

    /**
     * Builds the scene and installs it as host screen before anything is drawn, then picks the
     * starting state.
     */
    public AppController() {
        cacheReady = false;
        dataReady = false;
        history = new Stack();
        refreshInterval = 5;
        refreshCounter = refreshInterval;
        mode = 32;
        layerStack = new Scene(30);
        AppHost.setScreen(layerStack);
        layerStack.setHandler(this);
        layerStack.setNavigator(this);
        layerStack.clearBackground(0);
        ThemeEntry themeEntry = RecordStores.loadTheme();
        if (themeEntry != null) {
            background = themeEntry.getImage();
        } else {
            background = ImageEffects.loadImage("/theme/bg.png");
        }
        // Covers a stored theme whose image is null, which the branch above leaves unset.
        if (background == null) {
            background = ImageEffects.loadImage("/theme/bg.png");
        }
        layerStack.setBackgroundImage(background, 4097);
        dataReady = RecordStores.hasThemeStore();
        cacheReady = dataReady;
        // State 0 shows the logo splash first; with no current screen yet, this rebuilds at once.
        setState(0);
        if (!cacheReady) {
            setState(5);
        } else {
            feed = new ItemRotator();
            setState(1);
        }
        // In landscape this replaces the host screen with the portrait-mode prompt.
        updateLayout();
    }

    /**
     * A showing screen with a listener must slide out first, so the rebuild is deferred to that
     * screen's events; otherwise the switch is immediate.
     */
    private void setState(int state) {
        AppController.targetState = state;
        if (currentScreen != null && currentScreen.getListener() != null) {
            currentScreen.slideOut();
        } else {
            rebuildScreen();
        }
    }

    /**
     * Swaps the current screen for the one matching targetState; the shared chrome widgets stay in
     * the scene across swaps.
     */
    private void rebuildScreen() {
        if (currentScreen != null) {
            if (layerStack.indexOfWidget(currentScreen) >= 0) {
                layerStack.removeWidget(currentScreen);
            }
            // The old screen is taken out of the scene and released before its replacement is
            // built, and System.gc runs in between.
            currentScreen.release();
        }
        currentScreen = null;
        System.gc();
        // The first rebuild after the logo splash finds the scene empty and adds the art panel,
        // soft-key bar, menu and prompt stack once.
        if (layerStack.getWidgetCount() == 0 && targetState != 0) {
            artPanel = new ArtPanel();
            layerStack.addWidget(artPanel);
            refreshArt();
            softKeyBar = new SoftKeyBar();
            layerStack.addWidget(softKeyBar);
            menu = new SelectionMenu(AppHost.getScreenHeight(), AppHost.getScreenWidth(),
                    AppHost.getScreenHeight());
            menu.addItem(AppStrings.getString(10), 1, true);
            menu.addItem(AppStrings.getString(11), 0, true);
            menu.addItem(AppStrings.getString(13), 2, false);
            layerStack.addWidget(menu);
            dialogs = new PromptStack();
            layerStack.addWidget(dialogs);
        }
        // The key's tag is the target state; states 0 and 5 drop it, so splash and download
        // screens never enter history, while states 1, 4, 8, 9 and 16 push a tag with no payload.
        CacheKey cacheKey = new CacheKey(this,targetState);
        switch (targetState) {
            case 0:
                currentScreen = new LogoSplashScreen();
                cacheKey = null;
                break;
            case 1:
                // The update prompt is checked only on the first visit to home, and it picks text
                // 96 when the timestamp is missing, else 91.
                if (!promptShown) {
                    if (RecordStores.isUpdateDue()) {
                        dialogs.showPrompt(null, RecordStores.isTimeStampMissing()
                                ? AppStrings.getString(96)
                                : AppStrings.getString(91), null, 0, 4, this);
                    }
                    promptShown = true;
                }
                currentScreen = new HomeScreen(RecordStores.loadCategories(),
                        RecordStores.loadSuperCategories());
                break;
            case 2:
                currentScreen = new ItemListScreen(RecordStores.loadGamesInCategory(selectedGroupId),
                        RecordStores.findCategory(selectedGroupId).getName());
                cacheKey.setInts(new int[]{selectedGroupId});
                break;
            case 3:
                currentScreen = new DetailScreen(this, RecordStores.loadGame(selectedId));
                cacheKey.setInts(new int[]{selectedId});
                break;
            case 4:
                // Entering state 4 from home shows a splash and starts the RSS loader; from any
                // other state, e.g. via setPendingItems, MenuScreen shows pendingItems.
                if (activeState == 1) {
                    SplashScreen splash = new SplashScreen(this);
                    currentScreen = splash;
                    splash.setTitle(AppStrings.getString(1000));
                    pendingItems = null;
                    new RssFeedLoader(this);
                    break;
                }
                currentScreen = new MenuScreen(pendingItems);
                break;
            case 5:
                currentScreen = new SplashScreen(this);
                new DownloadManager(this, !cacheReady);
                cacheKey = null;
                break;
            case 6:
                currentScreen = new TitleBar(selectedNewsItem);
                cacheKey.setObjects(new Object[]{selectedNewsItem});
                break;
            case 7:
                Vector vector;
                // A super category with exactly one game opens its detail directly and sets
                // selectedId to it; with 3 games the list screen is shown instead.
                if ((vector = RecordStores.loadGamesInSuperCategory(selectedListId)).size() == 1) {
                    selectedId = ((GameInfo)vector.elementAt(0)).getRecordId();
                    currentScreen = new DetailScreen(this, RecordStores.loadGame(selectedId));
                } else {
                    currentScreen = new ItemListScreen(vector,
                            RecordStores.findSuperCategory(selectedListId).getLabel());
                }
                cacheKey.setInts(new int[]{selectedListId});
                break;
            case 8:
                currentScreen = new MainMenuScreen();
                break;
            case 9:
                currentScreen = new OptionsScreen();
                break;
            case 16:
                currentScreen = new ItemListScreen(RecordStores.loadBoughtGames(),
                        AppStrings.getString(43));
                break;
            case 17:
                currentScreen = new DetailScreen(this, RecordStores.findBoughtGame(selectedId));
                cacheKey.setInts(new int[]{selectedId});
                break;
            default:
                currentScreen = new HomeScreen(RecordStores.loadCategories(),
                        RecordStores.loadSuperCategories());
                break;
        }
        // Once the chrome exists, the screen is inserted at position 0 rather than appended, and a
        // paused screen is resumed.
        if (layerStack.getWidgetCount() > 0) {
            layerStack.insertWidgetAtTop(currentScreen, 0);
            if (currentScreen.isPaused()) {
                currentScreen.togglePause();
            }
        } else {
            layerStack.addWidget(currentScreen);
        }
        // The listener is set before slideIn, so events the screen sends from then on reach
        // onItemEvent.
        currentScreen.setListener(this);
        currentScreen.setSoftKeyLabels();
        currentScreen.slideIn();
        // Equality is CacheKey.equals, so opening detail for game 12 twice in a row leaves one
        // entry, while game 12 then game 13 leaves two.
        if (cacheKey != null) {
            if (history.empty()) {
                history.push(cacheKey);
            } else if (!((CacheKey)history.peek()).equals(cacheKey)) {
                history.push(cacheKey);
            }
        }
        activeState = targetState;
        // Detail screens never advance the advert; other screens do only when the feed has more
        // than one entry.
        if (!(currentScreen instanceof DetailScreen)) {
            if (artPanel != null && feed != null && feed.getCount() > 1) {
                refreshCounter++;
                if (refreshCounter >= refreshInterval) {
                    AdvertEntry advert = feed.nextItem();
                    artPanel.setArt(advert.getImage(), advert.getAdvertUrl());
                    // With interval 5, reaching 5 shows the next advert and wraps the counter to
                    // 0.
                    refreshCounter %= refreshInterval;
                }
            }
        }
    }

    /**
     * Shows the feed's next advert at once and restarts the rotation count, or clears the panel
     * when the feed returns null.
     */
    private void refreshArt() {
        if (artPanel != null && feed != null) {
            refreshCounter = 0;
            AdvertEntry advert;
            if ((advert = feed.nextItem()) != null) {
                artPanel.setArt(advert.getImage(), advert.getAdvertUrl());
            } else {
                artPanel.setArt(null, null);
            }
        }
    }

    public final void setMidlet(EAMidlet midlet) {
        this.midlet = midlet;
    }

    public static PromptStack getDialogs() {
        return dialogs;
    }

    public static SoftKeyBar getSoftKeyBar() {
        return softKeyBar;
    }

    /**
     * Routes a key press: an open dialog takes every key first, then the left soft key opens the
     * menu, then the current mode decides.
     */
    public final boolean handleKey(int keyCode) {
        if (AppHost.getScreen() != layerStack) {
            return false;
        }
        boolean handled = false;
        int action = Scene.mapKeyCode(keyCode);
        if (dialogs != null && dialogs.isDialogOpen()) {
            dialogs.handleKey(keyCode);
            return true;
        }
        // The menu cannot open over the logo splash (0) or the download screen (5), nor while it
        // is already open.
        if (mode != 48 && activeState != 5 && activeState != 0
                && keyCode == Colors.leftSoftKey()) {
            artPanel.hideActions();
            currentScreen.onHide();
            mode = 48;
            menu.showItems();
            return true;
        }
        // Menu mode: the right soft key closes the menu, up and down move the selection, and fire
        // or the left soft key act on the selected index, with index 2 showing a prompt.
        if (mode == 48) {
            if (keyCode == Colors.rightSoftKey()) {
                mode = 32;
                currentScreen.onShow();
                currentScreen.setSoftKeyLabels();
                menu.updateItems();
            } else if (action == Canvas.UP) {
                menu.moveSelection(true);
            } else if (action == Canvas.DOWN) {
                menu.moveSelection(false);
            } else if (action == Canvas.FIRE || keyCode == Colors.leftSoftKey()) {
                currentScreen.onShow();
                currentScreen.setSoftKeyLabels();
                if (menu.getSelectedIndex() == 0) {
                    setState(8);
                } else if (menu.getSelectedIndex() == 1) {
                    setState(9);
                } else if (menu.getSelectedIndex() == 2) {
                    dialogs.showPrompt(AppStrings.getString(82), null, null, 0, 2, this);
                }
                mode = 32;
                menu.updateItems();
            }
        } else if (mode == 16) {
            if (action == Canvas.DOWN || keyCode == Colors.rightSoftKey()) {
                mode = 32;
                artPanel.hideActions();
                currentScreen.onShow();
                currentScreen.setSoftKeyLabels();
                return true;
            }
            if (Scene.mapKeyCode(keyCode) == Canvas.FIRE) {
                artPanel.hideActions();
                mode = 32;
                currentScreen.onShow();
                String url;
                if ((url = artPanel.getLinkUrl()) != null) {
                    // internal links point at a game record, anything else goes to the platform
                    if (url.startsWith("eaodp://")) {
                        int index;
                        if ((index = RecordStores.findGameRecordId(
                                Integer.parseInt(url.substring(8)))) >= 0) {
                            selectedId = index;
                            setState(3);
                        }
                    } else {
                        try {
                            midlet.platformRequest(url);
                        } catch (ConnectionNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                return true;
            }
        } else if (mode == 32) {
            handled = currentScreen.handleKey(keyCode);
        }
        return handled;
    }

    public final boolean handleKeyRelease(int keyCode) {
        if (AppHost.getScreen() != layerStack) {
            return false;
        }
        boolean handled = false;
        if (mode == 32) {
            handled = currentScreen.handleKeyRelease(keyCode);
        }
        return handled;
    }

    public final boolean handleKeyRepeat(int keyCode) {
        if (AppHost.getScreen() != layerStack) {
            return false;
        }
        boolean handled = false;
        if (mode == 32) {
            handled = currentScreen.handleKeyRepeat(keyCode);
        }
        return handled;
    }

    /**
     * Handles events sent by screens only; most events just store a selection id for the next
     * setState, and the rest change screens, adverts or prompts.
     */
    public final void onItemEvent(Widget widget, int event, Object data, int value) {
        if (widget instanceof BaseScreen) {
            // Event 4 rebuilds for the pending targetState, and event 2 sets the target and
            // rebuilds at once, skipping the slide-out that setState would start.
            if (event == 4) {
                rebuildScreen();
                return;
            }
            if (event == 4097) {
                setState(value);
                return;
            }
            if (event == 2) {
                targetState = value;
                rebuildScreen();
                return;
            }
            // Advert actions open only when the panel holds a link; otherwise the event changes
            // nothing.
            if (event == 16384) {
                if (artPanel.getLinkUrl() != null) {
                    softKeyBar.setLeftLabel(AppStrings.getString(6));
                    softKeyBar.setRightLabel(AppStrings.getString(0));
                    artPanel.showActions();
                    currentScreen.onHide();
                    mode = 16;
                    return;
                }
            } else if (event == 20480) {
                dialogs.showPrompt(AppStrings.getString(82), null, null, 0, 2, this);
                return;
            } else if (event == 28672) {
                artPanel.setArt((Image)data, null);
                return;
            } else if (event == 32768) {
                AdvertEntry advert;
                if ((advert = feed.nextItem()) == null) {
                    artPanel.setArt(null, null);
                    return;
                }
                artPanel.setArt(advert.getImage(), advert.getAdvertUrl());
            } else {
                if (event == 36864) {
                    selectedId = value;
                    return;
                }
                // Purchase: content is fetched on its own thread, so this handler returns while a
                // progress prompt shows.
                if (event == 40960) {
                    GameInfo game = (GameInfo)data;
                    ContentFetcher contentFetcher = new ContentFetcher(game,
                            game.getPurchaseUrl(), this);
                    new Thread(contentFetcher).start();
                    dialogs.showPrompt(AppStrings.getString(1000),
                            AppStrings.getString(1001), null, 3, game.getId(), null);
                    return;
                }
                if (event == 5) {
                    dialogs.showPrompt(AppStrings.getString(93), null, null, 1, 2, this);
                    return;
                }
                if (event == 45056) {
                    selectedNewsItem = (GameEntry)data;
                    return;
                }
                if (event == 49152) {
                    selectedGroupId = value;
                    return;
                }
                // Back: the current entry is popped and the selection ids are restored from the
                // new top before its state is re-entered. With history [home, list group 7, detail
                // 12], back pops detail, sets selectedGroupId to 7 and enters state 2; with a
                // single entry, the pop empties history and nothing changes.
                if (event == 53248) {
                    if (!history.empty()) {
                        history.pop();
                        if (!history.empty()) {
                            CacheKey top;
                            switch ((top = (CacheKey)history.peek()).getTag()) {
                                case 2:
                                    selectedGroupId = top.getInts()[0];
                                    break;
                                case 3:
                                    selectedId = top.getInts()[0];
                                    break;
                                case 6:
                                    selectedNewsItem = (GameEntry)top.getObjects()[0];
                                    break;
                                case 7:
                                    selectedListId = top.getInts()[0];
                                    break;
                                case 17:
                                    selectedId = top.getInts()[0];
                                    break;
                            }
                            setState(top.getTag());
                        }
                        return;
                    }
                    // Reached only when history was already empty, which falls back to home.
                    setState(1);
                } else {
                    if (event == 57344) {
                        selectedListId = value;
                        return;
                    }
                    if (event == 61440) {
                        try {
                            midlet.platformRequest((String)data);
                        } catch (ConnectionNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when content data is present: marks the caches ready, reapplies the background,
     * starts a fresh advert feed and shows its first advert.
     */
    public final void onDataLoaded() {
        System.gc();
        cacheReady = true;
        dataReady = true;
        ThemeEntry themeEntry = RecordStores.loadTheme();
        // A stored theme that yields no image falls back to the bundled background, as at start.
        if (themeEntry != null && (background = themeEntry.getImage()) != null) {
            layerStack.setBackgroundImage(background, 4097);
        } else {
            background = ImageEffects.loadImage("/theme/bg.png");
            layerStack.setBackgroundImage(background, 4097);
        }
        feed = new ItemRotator();
        refreshArt();
        // Avoids restarting home when it is already shown or already requested; the same guard
        // appears in showError, showInfo and showWithTitle.
        if (activeState != 1 && targetState != 1) {
            setState(1);
        }
    }

    /**
     * Status and progress reach only a SplashScreen; other screens ignore them.
     */
    public final void onStatusUpdate(String text, int value) {
        if (currentScreen instanceof SplashScreen) {
            ((SplashScreen)currentScreen).setStatus(text);
            ((SplashScreen)currentScreen).setProgress(value);
        }
    }

    /**
     * Platform 1 uses text 83 and others text 84, and any top prompt is dismissed first.
     */
    public final void showConfirm(String text) {
        dialogs.dismissTop();
        if (Colors.getPlatform() == 1) {
            dialogs.showPrompt(null, AppStrings.getString(83), text, 1, 3, this);
        } else {
            dialogs.showPrompt(null, AppStrings.getString(84), text, 1, 3, this);
        }
    }

    public final void showMessage(String text) {
        dialogs.dismissTop();
        dialogs.showPrompt(null, text, null, 1, 0, null);
    }

    /**
     * Unlike the other message methods, the top prompt is not dismissed first.
     */
    public final void showError(String text) {
        dialogs.showPrompt(null, text, null, 1, 0, null);
        if (activeState != 1 && targetState != 1) {
            setState(1);
        }
    }

    /**
     * Stores the items, then requests state 4, which shows them in MenuScreen unless home is the
     * active state.
     */
    public final void setPendingItems(Vector items) {
        pendingItems = items;
        setState(4);
    }

    public final void updateProgress(int value) {
        if (currentScreen instanceof SplashScreen) {
            ((SplashScreen)currentScreen).setProgress(value);
            ((SplashScreen)currentScreen).setStatus(value + "%");
        }
    }

    /**
     * Prompt results: event 2 with state 0 quits, event 3 with state 2 opens the trimmed URL and
     * quits on platform 1 as well, and event 4 either restarts the download or shows text 92.
     */
    public final void onStatusChanged(int event, int state, Object data) {
        if (event == 2 && state == 0 && midlet != null) {
            midlet.notifyDestroyed();
        } else if (event == 3 && state == 2 && midlet != null) {
            try {
                midlet.platformRequest(((String)data).trim());
                System.out.println("Url: " + data);
                if (Colors.getPlatform() == 1) {
                    midlet.notifyDestroyed();
                }
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        if (event == 4) {
            if (state == 0) {
                setState(5);
            } else {
                dialogs.showPrompt(null, AppStrings.getString(92), null, 1, 0, this);
            }
        }
    }

    /**
     * Width greater than height counts as landscape; a square screen counts as portrait.
     */
    private void updateLayout() {
        if (AppHost.getScreenWidth() > AppHost.getScreenHeight()) {
            portraitMode = false;
        } else {
            portraitMode = true;
        }
        if (portraitMode) {
            // Returning to portrait reinstalls the main scene only if another scene is showing.
            if (AppHost.getScreen() != layerStack) {
                AppHost.setScreen(layerStack);
                return;
            }
        } else if (AppHost.getScreen() == layerStack) {
            Scene scene = new Scene(30);
            scene.clearBackground(0);
            Widget imageLayer = new ImageLayer(ImageEffects.loadImage("/theme/logoBig.png"), 0, 0);
            Widget textLayer = new ImageLayer(AppStrings.renderTextImage("Please switch display to portrait mode.",
                    AppHost.getScreenWidth() - 16, 0, 8, 1, Colors.textColor), 0, 0);
            // Centering example: on a 240-pixel-wide screen a 100-pixel logo gets originX 70; the
            // text starts at half the screen height plus half the logo height, just below the
            // logo.
            imageLayer.originX = (AppHost.getScreenWidth() - imageLayer.getWidth()) / 2;
            imageLayer.originY = (AppHost.getScreenHeight() - imageLayer.getHeight()) / 2;
            textLayer.originX = (AppHost.getScreenWidth() - textLayer.getWidth()) / 2;
            textLayer.originY = AppHost.getScreenHeight() / 2 + imageLayer.getHeight() / 2;
            scene.addWidget(imageLayer);
            scene.addWidget(textLayer);
            scene.setNavigator(this);
            AppHost.setScreen(scene);
        }
    }

    public final void onResize() {
        updateLayout();
    }

    public final void updateStatus(int textId) {
        if (currentScreen instanceof SplashScreen) {
            ((SplashScreen)currentScreen).setTitle(AppStrings.getString(textId));
        }
    }

    public final void showInfo(String message) {
        dialogs.dismissTop();
        dialogs.showPrompt(null, message, null, 1, 0, null);
        if (activeState != 1 && targetState != 1) {
            setState(1);
        }
    }

    public final void showWithTitle(String title) {
        dialogs.dismissTop();
        dialogs.showPrompt(title, "", null, 1, 0, null);
        if (activeState != 1 && targetState != 1) {
            setState(1);
        }
    }

    /**
     * Runs onDataLoaded first, so the theme, adverts and home state are refreshed before prompt 95
     * appears.
     */
    public final void showUpdatePrompt(String message) {
        onDataLoaded();
        dialogs.dismissTop();
        dialogs.showPrompt(null, AppStrings.getString(95), message, 1, 3, this);
    }

    static {
        activeState = 0;
        targetState = 0;
        selectedId = -1;
        selectedGroupId = -1;
        selectedListId = -1;
        portraitMode = true;
        promptShown = false;
    }
}
